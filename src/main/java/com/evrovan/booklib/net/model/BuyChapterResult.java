/*
 * Carries the outcome of buying a chapter: a key for decrypting the content, two money values kept
 * as strings, and a message for the user, with success decided by the inherited status.
 */
package com.evrovan.booklib.net.model;

import com.evrovan.commonlib.net.BaseModel;

public class BuyChapterResult extends BaseModel{

    private String decryptKey;// 解密key
    private String gl;// 狗粮
    private String rmb;// 人民币

    private String toast;// 提示语

    public String getGl() {
        return gl;
    }

    public void setGl(String gl) {
        this.gl = gl;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    /**
     * status is declared in BaseModel, not here; setting it to 0 makes isSuccess return true.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only a status of exactly zero counts as success.
     */
    public boolean isSuccess(){
        return status == 0;
    }

    /**
     * Takes over status and all four fields from result, sharing its string references; a null
     * result leaves this object unchanged.
     */
    public void copyValue(BuyChapterResult result){
        if(result !=  null){
            this.status  = result.status;
            this.decryptKey = result.decryptKey;
            this.gl = result.gl;
            this.rmb = result.rmb;
            this.toast = result.toast;
        }
    }

}
