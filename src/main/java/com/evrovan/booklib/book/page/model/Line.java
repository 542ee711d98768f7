/*
 * Describes one laid-out line of page text: its type (title, paragraph start or normal words, per
 * the constants), its text, its character range and its drawing metrics such as height, width,
 * spacing and vertical position.
 */
package com.evrovan.booklib.book.page.model;

/**
 * 标识单行
 */
public class Line {
  public static final int LINE_TITLE = 0;
  public static final int LINE_PARAGRAPH_BEGIN = 1;
  public static final int LINE_NORMAL_WORDS = 2;

  public int startPos;
  public int endPos;
  public String content;
  /**
   * Read by the bookmark code as the line's displayed text; its length added to lineStartOffset
   * gives where the line ends.
   */
  public String sentence;
  String imagePath;
  int type;
  int lineHeight;
  float lineWidth;
  int lineSpace;
  int lineLength;

  /**
   * Set from startPos in the constructor and never reassigned in this class, so later changes to
   * the public startPos do not reach it.
   */
  int lineStartOffset;
  int verticalOffset;

  /**
   * @param content   所有文字
   * @param startPos  地址索引[0 -> n]
   * @param endPos    地址索引[0 -> n]
   * @param lineHeight 行高
   * @param lineWidth  行宽
   */
  public Line(int lineType, String content,
              int startPos, int endPos,
              int lineHeight, float lineWidth) {
    this.type = lineType;
    this.content = content;
    this.startPos = startPos;
    this.lineStartOffset = startPos;
    this.endPos = endPos;
    this.lineHeight = lineHeight;
    this.lineWidth = lineWidth;
  }

  public int getLineSpace() {
    return lineSpace;
  }

  public void setLineSpace(int lineSpace) {
    this.lineSpace = lineSpace;
  }

  public int getLineStartOffset() {
    return lineStartOffset;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getLineHeight() {
    return lineHeight;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public int getVerticalOffset() {
    return verticalOffset;
  }

  public void setVerticalOffset(int verticalOffset) {
    this.verticalOffset = verticalOffset;
  }

}
