/*
 * One grading note, made of text content and the position where it is placed. The position is
 * stored as the strings noteX and noteY and parsed to float by ParseUtil on each read; an optional
 * Rect can also be attached. The three constructors build a note with only a rect, an empty note
 * for the setters to fill, or a note with text and coordinates.
 */
package cn.miverix.teacher.ui.paper.bean;

import android.graphics.Rect;

import com.valbevik.framework.text.ParseUtil;

import java.io.Serializable;

/**
 * 批阅评语
 */
public class BePgContent implements Serializable {
    private String objectId;
    private String content;
    private String noteX;
    private String noteY;
    private Rect rect;

    public BePgContent(Rect rect) {
        this.rect = rect;
    }

    public BePgContent() {
    }

    public BePgContent(String content, String noteX, String noteY) {
        this.content = content;
        this.noteX = noteX;
        this.noteY = noteY;
    }

    public float getNoteX() {
        return ParseUtil.parseFloat(noteX);
    }

    public void setNoteX(String noteX) {
        this.noteX = noteX;
    }

    public float getNoteY() {
        return ParseUtil.parseFloat(noteY);
    }

    public void setNoteY(String noteY) {
        this.noteY = noteY;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public String getContent() {
        return content;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Equality uses only noteX and noteY. A note reading "good" at ("10","20") equals one reading
     * "wrong" at the same place, so a hash-based collection keeps only one of them. The comparison
     * is on the strings, so "10" and "10.0" differ even though both parse to 10.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BePgContent that = (BePgContent) o;

        if (noteX != null ? !noteX.equals(that.noteX) : that.noteX != null)
            return false;
        return !(noteY != null ? !noteY.equals(that.noteY) : that.noteY != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so notes that are equal get the same hash; a null
        // coordinate contributes 0.
        int result = noteX != null ? noteX.hashCode() : 0;
        result = 31 * result + (noteY != null ? noteY.hashCode() : 0);
        return result;
    }
}
