/*
 * Grading data for one answered question: ids, the answer text and type, the grading state,
 * scores, the picture size, an audio URL, the answer detail id and the notes placed on the answer.
 * Numeric values are kept as strings: the setters take strings, while the getters for scores,
 * picture size and answer type parse to float or int on every read.
 */
package cn.miverix.teacher.ui.paper.bean;

import com.valbevik.framework.text.ParseUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 批阅评语
 */
public class BePgObj implements Serializable {
    private String objectId;
    private String questionId;
    private String answerType;
    private String annState;//状态
    private String totalScore;
    private String score;
    private String pictureWidth;
    private String pictureHeight;
    private String answer;
    private String audioUrl;
    private String detailId;//答案详情Id
    /**
     * The notes are BePgContent items, whose equality depends only on their coordinates.
     */
    private List<BePgContent> list;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAnnState() {
        return annState;
    }

    public void setAnnState(String annState) {
        this.annState = annState;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * Each read parses again, so a setter change shows on the next read; for example,
     * setScore("7.5") followed by getScore() gives 7.5f.
     */
    public float getTotalScore() {
        return ParseUtil.parseFloat(totalScore);
    }

    public float getScore() {
        return ParseUtil.parseFloat(score);
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setList(List<BePgContent> list) {
        this.list = list;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setPictureWidth(String pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public void setPictureHeight(String pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * The setter stores a String, but this getter returns the int that ParseUtil parses from it.
     */
    public int getAnswerType() {
        return ParseUtil.parseInt(answerType);
    }

    public List<BePgContent> getList() {
        return list;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public float getPictureWidth() {
        return ParseUtil.parseFloat(pictureWidth);
    }

    public float getPictureHeight() {
        return ParseUtil.parseFloat(pictureHeight);
    }
}
