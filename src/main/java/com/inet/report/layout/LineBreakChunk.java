package com.inet.report.layout;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;

import javax.annotation.Nonnull;

/**
 * a pseudo-character chunk to start a new line
 *
 *
 */
@InternalApi
public class LineBreakChunk extends Chunk {

  /**
   * If the following text-chunk (if any) is a word-continuation (word is wrapped) the word will be
   * contained here
   */
  private String wordWrapDiff;

  /**
   * The layout for the wordWrap-word
   */
  private FontContext wordWrapDiffFontContext;

  /**
   * true if it's the first line of a paragraph
   */
  private boolean firstLine;

  /**
   * true if it's the last line of a paragraph
   */
  private boolean lastLine;

  /**
   * the properties of this paragraph
   */
  private ParagraphProperties paragraphProperties;

  /**
   * true if this is linebreak comes from \n and contains no additional space
   */
  private boolean onlyLineBreak;

  /**
   * is an alignment changer
   */
  private boolean alignmentChanger;

  /**
   * The maximum height for this LineBreak
   */
  private int height;

  /**
   * constructor
   *
   * @param paragraphProperties properties
   */
  public LineBreakChunk( ParagraphProperties paragraphProperties ) {
    // paragraphProperties may be null. The indent and spacing getters then fall back to fixed
    // defaults.
    chunkType = LINEBREAK_CHUNK;
    this.paragraphProperties = paragraphProperties;
  }

  /**
   * the next chunk is a wordwrap chunk. This word is attached to the line-break chunk in order to
   * generate a guessed layout for the next word before the next paragraph exists.
   *
   * @return wordWrapDiff
   */
  public String getWordWrapDiff() {
    return wordWrapDiff;
  }

  /**
   * The next chunk is a wordwarp chunk. This word is attached to the line-break chunk in order to
   * generate a guessed layout for the next word before the next paragraph exists.
   *
   * @return the font context of the wrapped word
   */
  public FontContext getWordWrapDiffFontContext() {
    return wordWrapDiffFontContext;
  }

  /**
   * The next chunk is a wordwarp chunk. This word is attached to the line-break chunk in order to
   * generate a guessed layout for the next word before the next paragraph exists.
   *
   * @return isWordWrapLineBreak
   */
  public boolean isWordWrapLineBreak() {
    // Derived only from wordWrapDiff. Passing null to setWordWrapLineBreak clears the flag.
    return wordWrapDiff != null;
  }

  /**
   * the next chunk is a wordwarp chunk. This word is attached to the linebreak chunk in order to
   * generate a guessed layout for the next word before the next paragraph exists.
   *
   * @param wordWrapDiff wordWrap value
   * @param wordWrapFontContext wordWrapFontContext
   */
  public void setWordWrapLineBreak( String wordWrapDiff, FontContext wordWrapFontContext ) {
    // The word and its font context are always replaced together, so they cannot belong to
    // different words.
    this.wordWrapDiff = wordWrapDiff;
    wordWrapDiffFontContext = wordWrapFontContext;
  }

  /**
   * This sets the onlyLineBreak flag, which is read back by isOnlyLineBreak and toString.
   */
  public void setLineBreak( boolean lb ) {
    onlyLineBreak = lb;
  }

  public boolean isOnlyLineBreak() {
    return onlyLineBreak;
  }

  @Override
  public @Nonnull String toString() {
    // The backslash is escaped, so the debug output shows the two characters \n rather than a real
    // newline.
    return onlyLineBreak ? "\\n" : "\\n\\n";
  }

  /**
   * Is an alignment-changer?
   *
   * @return isAlignmentChanger
   */
  public boolean isAlignmentChanger() {
    return alignmentChanger;
  }

  /**
   * set the alignmentChanger flag
   *
   * @param isAlignmentChanger is this an alignment changer
   */
  public void setAlignmentChanger( boolean isAlignmentChanger ) {
    alignmentChanger = isAlignmentChanger;
  }

  /**
   * is this a first line in a paragraph
   *
   * @return isFirstLine
   */
  public boolean isFirstLine() {
    return firstLine;
  }

  /**
   * Is this line the last line
   *
   * @return true if this line is the last line
   */
  public boolean isLastLine() {
    return lastLine;
  }

  /**
   * Set the first line
   *
   * @param firstLine the first line
   */
  public void setFirstLine( boolean firstLine ) {
    this.firstLine = firstLine;
  }

  /**
   * Set the last line
   *
   * @param lastLine the last line
   */
  public void setLastLine( boolean lastLine ) {
    this.lastLine = lastLine;
  }

  /**
   * get indent of the first line in this paragraph
   *
   * @return indent of the first line in this paragraph
   */
  public int getFirstLineIndent() {
    if( paragraphProperties == null ) {
      return 0;
    }
    return paragraphProperties.getFirstLineIndent();
  }

  /**
   * get left indent of the paragraph
   * 
   * @return int
   */
  public int getLeftIndent() {
    if( paragraphProperties == null ) {
      return 0;
    }
    return paragraphProperties.getLeftIndent();
  }

  /**
   * @return the line space absolute
   */
  public int getLineSpacingAbsolute() {
    if( paragraphProperties == null ) {
      // Integer.MIN_VALUE marks that no absolute spacing is set. Callers must test for it before
      // doing arithmetic, because subtracting from it overflows.
      return Integer.MIN_VALUE;
    }
    return paragraphProperties.getLineSpacingAbsolute();
  }

  /**
   * @return the line space relative
   */
  public double getLineSpacingRelative() {
    if( paragraphProperties == null ) {
      // Without properties, 1.0 is returned, a factor that leaves the line height unchanged.
      return 1.0;
    }
    return paragraphProperties.getLineSpacingRelative();
  }

  /**
   * get right indent of the paragraph
   *
   * @return the right indent of the paragraph
   */
  public int getRightIndent() {
    if( paragraphProperties == null ) {
      return 0;
    }
    return paragraphProperties.getRightIndent();
  }

  /**
   * Set the line height of the linebreak chunk
   *
   * @param height Set the line height
   */
  public void setHeight( int height ) {
    // Never set by the constructor, so the height stays 0 until layout calls this method.
    this.height = height;
  }

  /**
   * Get the line height of the chunk
   *
   * @return the height
   */
  public int getHeight() {
    return height;
  }
}
