package com.qualelio.taomeesdk;

/**
 * 登录用户的token。
 * expire 为过期时间，单位是秒（时间戳），日志中乘以1000转成毫秒。
 */
public class Token {
    public String token;
    public String userId;
    public String type;
    public String refreshToken;
    public long expire;

    public Token() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * True once the current time reaches expire. A token without expire (0) counts as expired.
     */
    public boolean isExpired() {
        return expire * 1000 <= System.currentTimeMillis();
    }
}
