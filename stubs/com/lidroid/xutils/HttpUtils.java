/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils: the app only names the type (static fields
 * left null in ChangeNameActivity and SubmitActivity), so the class has no members.
 */
package com.lidroid.xutils;

public class HttpUtils {
}
