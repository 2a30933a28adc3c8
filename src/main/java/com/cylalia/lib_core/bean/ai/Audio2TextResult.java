/*
 * Serializable holder for a speech recognition reply: an error number and message, a list of
 * recognized strings and two identifier strings, exposed through plain getters, setters and
 * toString.
 */
package com.cylalia.lib_core.bean.ai;

import java.io.Serializable;
import java.util.List;

/**
 * File descripition: 语音识别结果
 */
public class Audio2TextResult implements Serializable {
    private String corpus_no;
    private String err_msg;
    /**
     * Primitive int, so it reads 0 both when set to 0 and when never set.
     */
    private int err_no;
    /**
     * Stored and returned as the same list reference; it stays null until setResult is called, and
     * toString then prints null.
     */
    private List<String> result;
    private String sn;

    public String getCorpus_no() {
        return corpus_no;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public int getErr_no() {
        return err_no;
    }

    public List<String> getResult() {
        return result;
    }

    public String getSn() {
        return sn;
    }

    public void setCorpus_no(String corpus_no) {
        this.corpus_no = corpus_no;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "Audio2TextResult{" +
                "corpus_no='" + corpus_no + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", err_no=" + err_no +
                ", result=" + result +
                ", sn='" + sn + '\'' +
                '}';
    }
}
