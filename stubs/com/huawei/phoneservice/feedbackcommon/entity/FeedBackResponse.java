package com.huawei.phoneservice.feedbackcommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback SDK's FeedBackResponse: the server's list of the user's feedback
 * items ({@link ProblemEnity}), held as given (a Gson model).
 */
public class FeedBackResponse {
    private List<ProblemEnity> dataList;

    public FeedBackResponse(List<ProblemEnity> dataList) {
        this.dataList = dataList;
    }

    public List<ProblemEnity> getDataList() {
        return dataList == null ? new ArrayList<>() : dataList;
    }

    /**
     * One feedback item: question, answer, times, state and attachments.
     */
    public static class ProblemEnity {
        private String problemId;

        private String srno;

        private String problemDesc;

        private String createTime;

        private String answer;

        private String answerTime;

        private String score;

        private boolean isRead;

        private String picURL;

        private List<FeedMedia> mediaItemList;

        public String getProblemId() {
            return problemId;
        }

        public String getSrno() {
            return srno;
        }

        public String getProblemDesc() {
            return problemDesc;
        }

        /**
         * Creation time as the server sends it ("yyyy-MM-dd HH:mm:ss" or epoch milliseconds).
         */
        public String getCreateTime() {
            return createTime;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        /**
         * "1" useful, "0" not useful, empty when not rated.
         */
        public String getScore() {
            return score;
        }

        public boolean getIsRead() {
            return isRead;
        }

        public String getPicURL() {
            return picURL;
        }

        public List<FeedMedia> getMediaItemList() {
            return mediaItemList;
        }
    }
}
