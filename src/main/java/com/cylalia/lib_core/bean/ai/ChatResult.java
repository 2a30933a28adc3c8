/*
 * Holds one AI chat reply: top-level flags and identifiers plus a nested DataDTO carrying the
 * answer text, a part string, an index and a trace id. Values only move in and out through setters
 * and getters, with no checks. Unlike Audio2TextResult it neither implements Serializable nor
 * overrides toString, so logging it prints the default class-and-hash form.
 */
package com.cylalia.lib_core.bean.ai;

/**
 * Describe: AI Chat 结果
 */
public class ChatResult {
    private DataDTO data;
    /**
     * ended and need_clear_history are ints, not booleans, and read 0 until set.
     */
    private int ended;
    private int need_clear_history;
    private String path;
    private String qid;
    private String type;

    public DataDTO getData() {
        return data;
    }

    public int getEnded() {
        return ended;
    }

    public int getNeed_clear_history() {
        return need_clear_history;
    }

    public String getPath() {
        return path;
    }

    public String getQid() {
        return qid;
    }

    public String getType() {
        return type;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setEnded(int ended) {
        this.ended = ended;
    }

    public void setNeed_clear_history(int need_clear_history) {
        this.need_clear_history = need_clear_history;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested class, so it can be created without a ChatResult instance.
     */
    public static class DataDTO {
        private String answer;
        private int anti_porn;
        private FunctionCallDTO function_call;
        private int index;
        /**
         * Typed as Object, so it holds whatever value is passed to the setter and callers must
         * cast it themselves.
         */
        private Object moduleErrInfo;
        private String part;
        private String trace_id;

        public String getAnswer() {
            return answer;
        }

        public int getAnti_porn() {
            return anti_porn;
        }

        public FunctionCallDTO getFunction_call() {
            return function_call;
        }

        public int getIndex() {
            return index;
        }

        public Object getModuleErrInfo() {
            return moduleErrInfo;
        }

        public String getPart() {
            return part;
        }

        public String getTrace_id() {
            return trace_id;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setAnti_porn(int anti_porn) {
            this.anti_porn = anti_porn;
        }

        public void setFunction_call(FunctionCallDTO function_call) {
            this.function_call = function_call;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setModuleErrInfo(Object moduleErrInfo) {
            this.moduleErrInfo = moduleErrInfo;
        }

        public void setPart(String part) {
            this.part = part;
        }

        public void setTrace_id(String trace_id) {
            this.trace_id = trace_id;
        }

        /**
         * Has no fields or methods, so an instance carries no data beyond being non-null.
         */
        public static class FunctionCallDTO {
        }
    }
}
