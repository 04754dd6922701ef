/*
 * A policy title shown in the login pages and the page it opens.
 */
package cn.zenrevik.ui.dialog;

class MobieLoginDialog$PolicyBean {
    String title;
    String link;
}
