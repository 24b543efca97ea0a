package com.braranor.sollezo.component.db;

import com.sollezo.im.OpinionList;
import com.sollezo.im.OpinionTopic;
import com.braranor.sollezo.ui.social.plugin.EventBus;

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
      // A refresh clears all stored topics of this type before saving anything, even when the
      // reply is empty.
      OpinionDao.clear(this.type);
      OpinionEvent opinionEvent = new OpinionEvent(this.type, this.targetId, this.returnCode);
      opinionEvent.isRefresh = true;
      if ((this.topics != null) && (this.topics.length > 0)) {
        Map opinionInfoMap = OpinionTopicListDBFactory.access$300((List)OpinionTopicListDBFactory.topicCache.get(this.type));
        List opinionInfos = new ArrayList();
        try
        {
          DbTransaction.begin();
          for(OpinionTopic topic:topics){
        	  // Positions keep counting from the stored stats, so each topic gets the next
        	  // position after the previous one.
        	  opinionInfoStats.position += 1;
              OpinionInfo opinionInfo = OpinionTopicListDBFactory.access$100(topic, opinionInfoStats);
              if (opinionInfo != null) {
                OpinionTopicListDBFactory.mergeWithExisting(opinionInfo, opinionInfoMap, opinionInfoStats);
                opinionInfos.add(opinionInfo);
                OpinionDao.save(opinionInfo);
            }
          }
          // The cache is replaced by the sorted new list, not merged into the old one.
          Collections.sort(opinionInfos);
          OpinionTopicListDBFactory.topicCache.put(this.type, opinionInfos);
          DbTransaction.setSuccessful();
        } finally {
          DbTransaction.end();
        }
        OpinionTopicListDBFactory.access$200(this, opinionInfoStats);
        // The count is set to this reply's size after the stats step, whereas a load adds to it.
        opinionInfoStats.count = this.topics.length;
        OpinionDao.markSynced(this.type);
        EventBus.post(opinionEvent);
      } else {
          // An empty refresh drops the cached list for this type.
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
