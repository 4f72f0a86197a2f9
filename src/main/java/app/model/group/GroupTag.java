/*
 * Immutable tag value holding an integer id, color and title strings, and an integer reverse
 * value. GroupTagDao stores it and GroupTagParser rebuilds it.
 */
package app.model.group;

public final class GroupTag
{
  private final String color;
  private final int tagId;
  private final String title;
  private final int reverse;
  
  public GroupTag(int tagId, String color, String title, int reverse)
  {
    this.tagId = tagId;
    this.color = color;
    this.title = title;
    this.reverse = reverse;
  }
  
  public String getColor()
  {
    return this.color;
  }
  
  public int getTagId()
  {
    return this.tagId;
  }
  
  public int getReverse()
  {
    return this.reverse;
  }
  
  public String getTitle()
  {
    return this.title;
  }
}
