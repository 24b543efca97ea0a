/*
 * Replaces the cached and stored topic list for a type with the server's fresh reply. On success
 * OpinionDao is cleared first. Each topic is then converted, passed through mergeWithExisting
 * against the previous cache and saved inside one transaction, and the sorted list replaces the
 * cache entry. An empty reply removes the cache entry instead. Each success path posts an
 * OpinionEvent flagged as a refresh, and an error code or network failure posts a plain event with
 * that code or -1.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.OpinionList;
import com.sollezo.im.OpinionTopic;
import com.braranor.sollezo.component.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class OpinionTopicListRefreshCallback extends OpinionList
{
  private final int targetId;

  OpinionTopicListRefreshCallback(int targetId)
  {
    this.targetId = targetId;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if (this.returnCode != 0) {
      EventBus.post(new OpinionEvent(this.type, this.targetId, this.returnCode));
    } else {
      OpinionTopicStats opinionInfoStats = OpinionTopicListDBFactory.getStats(this.type);
      // Stored rows for the type are cleared even when the reply turns out to be empty.
      OpinionDao.clear(this.type);
      OpinionEvent opinionEvent = new OpinionEvent(this.type, this.targetId, this.returnCode);
      opinionEvent.isRefresh = true;
      if ((this.topics != null) && (this.topics.length > 0)) {
        // Built from the previous cache list, which is null when nothing was cached for this type.
        Map<Integer, OpinionInfo> opinionInfoMap = OpinionTopicListDBFactory.byId(OpinionTopicListDBFactory.topicCache.get(this.type));
        List<OpinionInfo> opinionInfos = new ArrayList<OpinionInfo>();
        try
        {
          DbTransaction.beginTransaction();
          for(OpinionTopic topic:topics){
        	  // Position continues from the stats object's current value; nothing here resets it
        	  // for a refresh.
        	  opinionInfoStats.position += 1;
              OpinionInfo opinionInfo = OpinionTopicListDBFactory.createInfo(topic, opinionInfoStats);
              if (opinionInfo != null) {
                OpinionTopicListDBFactory.mergeWithExisting(opinionInfo, opinionInfoMap, opinionInfoStats);
                opinionInfos.add(opinionInfo);
                OpinionDao.save(opinionInfo);
            }
          }
          // Uses OpinionInfo's natural ordering, so OpinionInfo must implement Comparable.
          Collections.sort(opinionInfos);
          // The cache is replaced only inside the try block, so the old list stays cached if a
          // save throws first.
          OpinionTopicListDBFactory.topicCache.put(this.type, opinionInfos);
          DbTransaction.setTransactionSuccessful();
        } finally {
          DbTransaction.endTransaction();
        }
        OpinionTopicListDBFactory.saveStats(this, opinionInfoStats);
        // Unlike load, which adds to count, refresh overwrites it with the reply length after
        // saveStats has been called, e.g. 20 for a 20-topic reply even when some topics were
        // rejected.
        opinionInfoStats.count = this.topics.length;
        OpinionDao.markSynced(this.type);
        EventBus.post(opinionEvent);
      } else {
          OpinionTopicListDBFactory.topicCache.remove(this.type);
          EventBus.post(opinionEvent);
      }
    }
  }

  @Override
  public void ajaxFail()
  {
    EventBus.post(new OpinionEvent(this.type, this.targetId, -1));
  }
}
