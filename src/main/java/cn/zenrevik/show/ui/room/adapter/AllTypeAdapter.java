package cn.zenrevik.show.ui.room.adapter;

/**
 * List adapter for rows of any item kind (singer rows, suggestion rows); each item brings its own
 * view type, 0 to 2.
 */
public class AllTypeAdapter extends MixtureBaseAdapter {

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
