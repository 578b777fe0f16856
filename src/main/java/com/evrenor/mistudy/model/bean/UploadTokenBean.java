/*
 * Holds what a client needs to upload one file to cloud object storage: the bucket, target file
 * name and region, plus an assumed-role user and a set of credential strings. Three Parcelable
 * classes are nested here. AssumeRoleInfo carries a request id and a Credentials object,
 * Credentials carries four strings, and AssumedRoleUser carries two role strings. Each
 * writeToParcel passes nested objects to writeParcelable, and each constructor reads them back
 * with readParcelable using that class's loader, so the whole tree round-trips through one Parcel.
 * In every class the read order must equal the write order.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户相关模型-阿里云OSS
 */
public class UploadTokenBean implements Parcelable{

    /**
     * bucket : miai-evrenor-data
     * fileName : /user/bablog/<user-id>/20180527142531_-44614058.jpeg
     * region : oss-cn-shenzhen
     * assumedRoleUser : {"arn":"acs:ram::<account-id>:role/miai-sts-role/evrenor-client","assumedRoleId":"<role-id>:evrenor-client"}
     * assumeRoleInfo : {"requestId":"str","credentials":{"securityToken":"<security-token>","accessKeySecret":"<access-key-secret>","expiration":"2018-05-27T07:25:31Z","accessKeyId":"<access-key-id>"}}
     * endPoint : oss-cn-shenzhen.aliyuncs.com
     * accessKeyId : <access-key-id>
     * accessKeySecret : <access-key-secret>
     * securityToken : <security-token>
     * expiration : 2018-05-27T07:25:31Z
     */

    private String bucket;
    private String fileName;
    private String region;
    /**
     * The parcel order is not the declaration order: assumeRoleInfo is written and read before
     * assumedRoleUser, and both sides must keep it that way.
     */
    private AssumedRoleUser assumedRoleUser;
    private AssumeRoleInfo assumeRoleInfo;


    /**
     * Leaves every field null until the setters fill them in.
     */
    public UploadTokenBean(){
    }

    /**
     * readParcelable needs a loader that can see each nested class; a null nested object is
     * written as a null class name and reads back as null.
     */
    protected UploadTokenBean(Parcel in) {
        bucket = in.readString();
        fileName = in.readString();
        region = in.readString();
        assumeRoleInfo = in.readParcelable(AssumeRoleInfo.class.getClassLoader());
        assumedRoleUser = in.readParcelable(AssumedRoleUser.class.getClassLoader());
    }

    /**
     * Found by name when an UploadTokenBean is read from a Parcel; createFromParcel delegates to
     * the constructor above.
     */
    public static final Creator<UploadTokenBean> CREATOR = new Creator<UploadTokenBean>() {
        @Override
        public UploadTokenBean createFromParcel(Parcel in) {
            return new UploadTokenBean(in);
        }

        @Override
        public UploadTokenBean[] newArray(int size) {
            return new UploadTokenBean[size];
        }
    };

    /**
     * 0 because only strings and nested string-only objects are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is forwarded to both nested writes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bucket);
        parcel.writeString(fileName);
        parcel.writeString(region);
        parcel.writeParcelable(assumeRoleInfo, i);
        parcel.writeParcelable(assumedRoleUser, i);
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the nested object itself, so changes made through it alter this bean.
     */
    public AssumeRoleInfo getAssumeRoleInfo() {
        return assumeRoleInfo;
    }

    public void setAssumeRoleInfo(AssumeRoleInfo assumeRoleInfo) {
        this.assumeRoleInfo = assumeRoleInfo;
    }

    public AssumedRoleUser getAssumedRoleUser() {
        return assumedRoleUser;
    }

    public void setAssumedRoleUser(AssumedRoleUser assumedRoleUser) {
        this.assumedRoleUser = assumedRoleUser;
    }

    /**
     * Two role strings, written and read in declaration order.
     */
    public static class AssumedRoleUser implements Parcelable{

        /**
         * arn : acs:ram::<account-id>:role/miai-sts-role/evrenor-client
         * assumedRoleId : <role-id>:evrenor-client
         */

        private String arn;
        private String assumedRoleId;

        public AssumedRoleUser(){

        }

        protected AssumedRoleUser(Parcel in) {
            arn = in.readString();
            assumedRoleId = in.readString();
        }

        public static final Creator<AssumedRoleUser> CREATOR = new Creator<AssumedRoleUser>() {
            @Override
            public AssumedRoleUser createFromParcel(Parcel in) {
                return new AssumedRoleUser(in);
            }

            @Override
            public AssumedRoleUser[] newArray(int size) {
                return new AssumedRoleUser[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(arn);
            parcel.writeString(assumedRoleId);
        }

        public String getArn() {
            return arn;
        }

        public void setArn(String arn) {
            this.arn = arn;
        }

        public String getAssumedRoleId() {
            return assumedRoleId;
        }

        public void setAssumedRoleId(String assumedRoleId) {
            this.assumedRoleId = assumedRoleId;
        }
    }

    /**
     * The credentials are reached through this class; UploadTokenBean has no credential fields of
     * its own.
     */
    public static class AssumeRoleInfo implements Parcelable{
        /**
         * requestId : str
         * credentials : {"securityToken":"<security-token>","accessKeySecret":"<access-key-secret>","expiration":"2018-05-27T07:25:31Z","accessKeyId":"<access-key-id>"}
         */

        private String requestId;
        /**
         * Refers to the sibling nested class Credentials declared below.
         */
        private UploadTokenBean.Credentials credentials;

        public AssumeRoleInfo(){

        }

        /**
         * Reads requestId and then credentials, matching writeToParcel further down.
         */
        protected AssumeRoleInfo(Parcel in) {
            requestId = in.readString();
            credentials = in.readParcelable(Credentials.class.getClassLoader());
        }

        public static final Creator<AssumeRoleInfo> CREATOR = new Creator<AssumeRoleInfo>() {
            @Override
            public AssumeRoleInfo createFromParcel(Parcel in) {
                return new AssumeRoleInfo(in);
            }

            @Override
            public AssumeRoleInfo[] newArray(int size) {
                return new AssumeRoleInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public UploadTokenBean.Credentials getCredentials() {
            return credentials;
        }

        public void setCredentials(UploadTokenBean.Credentials credentials) {
            this.credentials = credentials;
        }

        /**
         * Declared after the accessors, but it must still mirror the constructor: requestId first,
         * then credentials.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(requestId);
            parcel.writeParcelable(credentials, i);
        }
    }

    /**
     * Static so it can be created and parcelled without an enclosing UploadTokenBean.
     */
    public static class Credentials implements Parcelable{

        /**
         * securityToken : <security-token>
         * accessKeySecret : <access-key-secret>
         * expiration : 2018-05-27T07:25:31Z
         * accessKeyId : <access-key-id>
         */

        private String securityToken;
        private String accessKeySecret;
        /**
         * expiration stays raw text; nothing here parses it or checks whether it has passed.
         */
        private String expiration;
        private String accessKeyId;

        public Credentials(){

        }

        /**
         * The parcel order is securityToken, accessKeySecret, accessKeyId, expiration, which
         * differs from the declaration order. Because all four are strings, swapping two reads
         * would exchange their values without any error.
         */
        protected Credentials(Parcel in) {
            securityToken = in.readString();
            accessKeySecret = in.readString();
            accessKeyId = in.readString();
            expiration = in.readString();
        }

        /**
         * Used by AssumeRoleInfo's readParcelable as well as by standalone reads.
         */
        public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
            @Override
            public Credentials createFromParcel(Parcel in) {
                return new Credentials(in);
            }

            @Override
            public Credentials[] newArray(int size) {
                return new Credentials[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        /**
         * Must keep the constructor's sequence, with accessKeyId before expiration.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(securityToken);
            parcel.writeString(accessKeySecret);
            parcel.writeString(accessKeyId);
            parcel.writeString(expiration);
        }
    }
}
