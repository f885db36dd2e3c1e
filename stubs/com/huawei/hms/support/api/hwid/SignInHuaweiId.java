package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for the HMS account SDK's SignInHuaweiId: the values of a signed-in account as the
 * sign-in answered them. No sign-in succeeds here, so only a test makes one.
 */
public class SignInHuaweiId {
    private final String uid;

    private final String displayName;

    private final String photoUrl;

    private final String accessToken;

    /**
     * Holds the values of one signed-in account.
     *
     * @param uid         the user's id
     * @param displayName the user's nickname
     * @param photoUrl    address of the user's picture
     * @param accessToken token for the cloud services
     */
    public SignInHuaweiId(String uid, String displayName, String photoUrl, String accessToken) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
