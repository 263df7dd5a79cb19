/*
 * Persistable model, through Model, that carries a user id, a uuid, a numeric user type and an
 * access token string.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

public class UserLoginInfoEntity extends Model {
        public String userId;
        public String userUuid;
        public int userType;
        public String accesstoken;
    }
