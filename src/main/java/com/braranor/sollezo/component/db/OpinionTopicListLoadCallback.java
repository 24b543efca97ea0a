/*
 * Appends a loaded page of opinion topics to the per-type list in
 * OpinionTopicListDBFactory.topicCache and saves each topic through OpinionDao. A non-zero return
 * code or an empty topic array posts an OpinionEvent for the type and stops, and a network failure
 * posts one with -1. The shared stats object for the type is advanced as topics are read: count by
 * the whole page, position by one per topic.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.OpinionList;
import com.sollezo.im.OpinionTopic;
import com.braranor.sollezo.component.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OpinionTopicListLoadCallback extends OpinionList
{
  private final int targetId;

  OpinionTopicListLoadCallback(int targetId)
  {
    this.targetId = targetId;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if ((this.returnCode != 0) || (this.topics == null) || (this.topics.length <= 0)) {
      EventBus.post(new OpinionEvent(this.type, this.targetId, this.returnCode));
      return;
    }
    OpinionTopicStats opinionInfoStats = OpinionTopicListDBFactory.getStats(this.type);
    // Counts the whole page before conversion, so topics that createInfo rejects still count; a
    // page of 20 with 2 rejected adds 20.
    opinionInfoStats.count += this.topics.length;
    // Uses the cached list for this type left by an earlier refresh, or starts a new one if none
    // exists.
    List<OpinionInfo> opinionInfos = OpinionTopicListDBFactory.topicCache.get(this.type);
    if (opinionInfos == null) {
      opinionInfos = new ArrayList<OpinionInfo>();
      OpinionTopicListDBFactory.topicCache.put(this.type, opinionInfos);
    }
    // Built from the cached list before this page is appended, and handed to mergeWithExisting for
    // each new topic.
    Map<Integer, OpinionInfo> opinionInfomap = OpinionTopicListDBFactory.byId(opinionInfos);
    for(OpinionTopic topic:topics){
      // Incremented before createInfo, so a page of 3 starting from position 10 is given 11, 12
      // and 13.
      opinionInfoStats.position += 1;
      OpinionInfo opinionInfo = OpinionTopicListDBFactory.createInfo(topic, opinionInfoStats);
      if (opinionInfo != null) {
        OpinionTopicListDBFactory.mergeWithExisting(opinionInfo, opinionInfomap, opinionInfoStats);
        opinionInfos.add(opinionInfo);
        OpinionDao.save(opinionInfo);
      }
    }
    // Stats are saved and the event posted only after every topic is stored; unlike refresh, no
    // transaction wraps these saves.
    OpinionTopicListDBFactory.saveStats(this, opinionInfoStats);
    EventBus.post(new OpinionEvent(this.type, this.targetId, this.returnCode));
  }

  @Override
  public void ajaxFail()
  {
    EventBus.post(new OpinionEvent(this.type, this.targetId, -1));
  }
}
