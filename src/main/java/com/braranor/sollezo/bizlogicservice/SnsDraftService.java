/*
 * Declares the handling of social-post drafts, which are keyed by draft id and owner id and hold
 * their text as JSON. publishDraft takes that text together with media strings and a UserLocation.
 * Every method returns void, so no result or failure reaches the caller directly.
 */
package com.braranor.sollezo.bizlogicservice;

import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;

import java.util.List;

public interface SnsDraftService {

    void saveDraft(SnsDraftModel model);

    void publishDraft(String jsonText, List<String> media, UserLocation location);

    void deleteDraft(long draftId);

    void updateDraftText(long draftId, String jsonText, long postId);

    void loadDraftsByOwner(long ownerId, long flags);

    void updateDraftTimestamp(long draftId, long ownerId, long timestamp);

    void loadDrafts();



    void updateDraft(SnsDraftModel draft);

    void deleteDraftModel(SnsDraftModel model);

    void clearDrafts();
}
