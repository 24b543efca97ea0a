/*
 * An immutable mention entry holding an id, several texts and an icon resource. getKeyword and
 * getKeywordText both return hint, getTitle returns keyword, and every entry reports item type
 * 257.
 */
package com.braranor.sollezo.activity.chat.mention;

public class MentionEntry implements MentionItem {


  private String title;
  private String keyword;
  private String mention;
  private String hint;
  private long id;
  private int iconRes;

  public MentionEntry(long id, String title, String keyword, String mention, String hint, int iconRes) {
    this.title = title;
    this.keyword = keyword;
    this.mention = mention;
    this.hint = hint;
    this.id = id;
    this.iconRes = iconRes;
  }

  public String getTitle() {
    return keyword;
  }

  public String getKeywordText() {
    return hint;
  }

  @Override
  public String getKeyword() {
    return hint;
  }

  public String getMention() {
    return mention;
  }

  public long getId() {
    return id;
  }

  @Override
  public int getItemType() {
    return 257;
  }
}
