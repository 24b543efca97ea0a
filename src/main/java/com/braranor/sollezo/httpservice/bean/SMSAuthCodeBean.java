package com.braranor.sollezo.httpservice.bean;

import com.braranor.sollezo.utils.EmptyStub;

/**
 * Equality and hashing use only smscontent. Two beans with the same message text count as one in a
 * set, even when their code, sender or read type differ.
 */
public class SMSAuthCodeBean extends EmptyStub {
    public static final int AUTOFILE_TYPE_RECIEVER = 0x00;//接收到短信时
    public static final int AUTOFILE_TYPE_DBOBESERVE = 0x01;//监听到db数据变化

    /*设计要素*/
    public String code; //验证码
    public String fromphone;//发送验证码的电话
    public int autofilltype; //读验证码的方式
    public String smscontent; //接收到的短信内容

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public boolean isUploaded; //此条数据是否已上传到服务端

    /**
     * @param code        验证码
     * @param fromphone   发送验证码的电话
     * @param autofilltype read type
     */
    private SMSAuthCodeBean(String code, String fromphone, int autofilltype, String smscontent) {
        this.code = code;
        this.fromphone = fromphone;
        this.autofilltype = autofilltype;
        this.smscontent = smscontent;
        this.isUploaded = false;
    }

    /**
     * Every new bean starts with isUploaded false.
     */
    public static SMSAuthCodeBean create(String code, String fromphone, int autofilltype, String smscontent) {
        return new SMSAuthCodeBean(code, fromphone, autofilltype, smscontent);
    }


    /**
     * Hashes smscontent alone to stay consistent with equals; a null smscontent hashes to 31 * 1 +
     * 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((smscontent == null) ? 0 : smscontent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SMSAuthCodeBean other = (SMSAuthCodeBean) obj;
        // A null smscontent equals only another null smscontent.
        if (smscontent == null) {
            if (other.smscontent != null)
                return false;
        } else if (!smscontent.equals(other.smscontent))
            return false;
        return true;
    }


    @Override
    public String toString() {
        return "SMSAuthCodeBean [code=" + code + ", fromphone=" + fromphone + ", autofilltype=" + autofilltype + ", smscontent=" + smscontent + "]";
    }


}
