/*
 * Six running int totals, starting at zero, that grow only through setCount, which adds each
 * argument to its matching field; one getter reads back each total.
 */
package cn.miverix.teacher.ui.myclass.bean;

public class BeCallCount {
    private int CQ;
    private int KK;
    private int QQ;
    private int TK;
    /* 迟到 */
    private int CD;
    /* 早退 */
    private int ZT;

    /* 将传入的各项次数累加到当前统计中 */
    public void setCount(int cqCount, int kkCount, int qqCount, int tkCount, int cdCount, int ztCount) {
        // Calls add rather than overwrite: cqCount 3 and then 2 leaves getCqCount at 5, and no
        // method resets the totals.
        CQ += cqCount;
        KK += kkCount;
        QQ += qqCount;
        TK += tkCount;
        CD += cdCount;
        ZT += ztCount;
    }

    public int getCqCount() {
        return CQ;
    }

    public int getKkCount() {
        return KK;
    }

    public int getQqCount() {
        return QQ;
    }

    public int getTkCount() {
        return TK;
    }

    public int getCdCount() {
        return CD;
    }

    public int getZtCount() {
        return ZT;
    }

}
