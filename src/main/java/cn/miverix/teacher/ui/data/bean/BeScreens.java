/*
 * Holds the four current filter choices, source, subject, type and grade, each as its own
 * BeDataSearch. The setters copy the given entry's name and object id instead of keeping the
 * caller's object, so two BeScreens never share an entry object. The id getters turn an unset
 * filter into an empty string.
 */
package cn.miverix.teacher.ui.data.bean;

public class BeScreens {
    private BeDataSearch source;
    private BeDataSearch subject;
    private BeDataSearch type;
    private BeDataSearch gradel;

    /**
     * A null argument clears the filter; otherwise the entry is created on first use and
     * overwritten in place after that. The copy keeps only keyName and objectId, so its textId is
     * 0.
     */
    public void setSource(BeDataSearch s) {
        if (s == null) {
            this.source = null;
        } else if (source == null) {
            this.source = new BeDataSearch(s.getKeyName(), s.getObjectId());
        } else {
            this.source.setData(s.getKeyName(), s.getObjectId());
        }
    }

    public void setGradel(BeDataSearch s) {
        if (s == null) {
            this.gradel = null;
        } else if (gradel == null) {
            this.gradel = new BeDataSearch(s.getKeyName(), s.getObjectId());
        } else {
            this.gradel.setData(s.getKeyName(), s.getObjectId());
        }
    }

    public void setSubject(BeDataSearch s) {
        if (s == null) {
            this.subject = null;
        } else if (subject == null) {
            this.subject = new BeDataSearch(s.getKeyName(), s.getObjectId());
        } else {
            this.subject.setData(s.getKeyName(), s.getObjectId());
        }
    }

    public void setType(BeDataSearch s) {
        if (s == null) {
            this.type = null;
        } else if (type == null) {
            this.type = new BeDataSearch(s.getKeyName(), s.getObjectId());
        } else {
            this.type.setData(s.getKeyName(), s.getObjectId());
        }
    }


    public BeDataSearch getType() {
        return type;
    }

    public BeDataSearch getSource() {
        return source;
    }

    public BeDataSearch getSubject() {
        return subject;
    }

    public BeDataSearch getGradel() {
        return gradel;
    }
    /**
     * With no grade chosen this returns "" rather than null.
     */
    public String getGradeId() {
        return gradel != null ? gradel.getObjectId() : "";
    }

    public String getSubjectId() {
        return subject != null ? subject.getObjectId() : "";
    }

    public String getSourceId() {
        return source != null ? source.getObjectId() : "";
    }

    public String getTypeId() {
        return type != null ? type.getObjectId() : "";
    }
}
