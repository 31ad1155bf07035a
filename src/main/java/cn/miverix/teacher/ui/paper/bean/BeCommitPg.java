/*
 * Holds one grading submission: a user id, the answer detail id, the score as text and the placed
 * notes. The audio URL stays null until setAudioUrl is called.
 */
package cn.miverix.teacher.ui.paper.bean;

import java.util.List;

/**
 * 批改评语
 */
public class BeCommitPg {
    private String userId;
    private String audioUrl;
    private String myTestDetailId;
    private String score;
    private List<BePgContent> myNoteList;

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public BeCommitPg(String userId, String myTestDetailId, String score, List<BePgContent> myNoteList) {
        this.userId = userId;
        this.myTestDetailId = myTestDetailId;
        this.score = score;
        this.myNoteList = myNoteList;
    }
}
