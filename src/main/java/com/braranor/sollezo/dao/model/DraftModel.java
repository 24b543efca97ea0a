/*
 * Keeps a chat input draft: its text, a list of media references and, when an Editable is given,
 * the GifSearchState and MentionListState spans found in that text.
 */
package com.braranor.sollezo.dao.model;

import android.text.Editable;

import com.braranor.sollezo.activity.chat.ChatMediaRef;
import com.braranor.sollezo.activity.chat.mention.GifSearchState;
import com.braranor.sollezo.activity.chat.mention.MentionListState;
import com.braranor.sollezo.utils.EmptyStub;

import java.util.ArrayList;
import java.util.List;

public class DraftModel extends EmptyStub {

	public String draft;
	
	public List<ChatMediaRef> atDatas;
	
	public GifSearchState atSpanFlag;
	
	public List<MentionListState> atSpanUsers;
	
	public DraftModel(String draft){
		this.draft = draft;
	}
	
	public DraftModel(String draft, List<ChatMediaRef> atDatas, Editable editable){
		this.draft = draft;
		this.atDatas = atDatas;
		saveEditableSpanAtUser(editable);
	}
	
	private void saveEditableSpanAtUser(Editable editable) {
		
		if (editable == null) {
			return;
		}
		
		// Save the first flag span
		GifSearchState[] gifSpans = editable.getSpans(0, editable.length(), GifSearchState.class);
		if(gifSpans!= null && gifSpans.length >0){
			atSpanFlag = gifSpans[0];
		}
		
		// Save MentionUser
		MentionListState[] typeSpans = editable.getSpans(0, editable.length(), MentionListState.class);
		if (typeSpans == null || typeSpans.length <= 0) {
			return;
		}

		// The stored spans are the live objects from the editable, each stamped with its current
		// start and end; atSpanUsers stays null, not empty, when there are none.
		atSpanUsers = new ArrayList<MentionListState>();
		for (MentionListState span : typeSpans) {
			span.setSelectedPosition(editable.getSpanStart(span));
			span.setLastPosition(editable.getSpanEnd(span));
			atSpanUsers.add(span);
		}
	}

}
