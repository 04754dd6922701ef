/*
 * Clickable title of the second policy: the same span as the first (MobieLoginDialog$3).
 */
package cn.zenrevik.ui.dialog;

class MobieLoginDialog$4 extends MobieLoginDialog$3 {

    MobieLoginDialog$4(MobieLoginDialog dialog, MobieLoginDialog$PolicyBean item) {
        super(dialog, item);
    }
}
