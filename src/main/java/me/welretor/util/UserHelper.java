package me.welretor.util;

import org.apache.commons.lang.StringUtils;

import me.welretor.api.model.v2.User;

public class UserHelper {

    /** First and last name, either of which may be missing. */
    public static String createUserFullName(User user) {
        return StringUtils.trimToEmpty(StringUtils.defaultString(user.getFirstName()) + " "
                + StringUtils.defaultString(user.getLastName()));
    }
}
