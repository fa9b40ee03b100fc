package my.game.sntat;

/**
 * The video publications, page after page (the VIDEO broadcast of AcceuilService), shown by
 * VideoAdapter.
 */
public class ListVideoActualityActivity extends ListActualityActivity {

    @Override
    int title() {
        return R.string.titleVideo;
    }

    @Override
    String action() {
        return "VIDEO";
    }

    @Override
    RecyclePubAccAdapter makeAdapter() {
        return new VideoAdapter(this, getApplicationContext(), pubAcc);
    }

    @Override
    void getList(int scrollPosition) {
        monService.getListVideo(cursor, scrollPosition);
    }
}
