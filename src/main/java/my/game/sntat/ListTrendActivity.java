package my.game.sntat;

/**
 * The trending publications, page after page (the TREND broadcast of AcceuilService).
 */
public class ListTrendActivity extends ListActualityActivity {

    @Override
    int title() {
        return R.string.titleTrend;
    }

    @Override
    String action() {
        return "TREND";
    }

    @Override
    RecyclePubAccAdapter makeAdapter() {
        return new RecyclePubAccAdapter(this, getApplicationContext(), pubAcc, pubAcc, "trend");
    }

    @Override
    void getList(int scrollPosition) {
        monService.getListTrend(cursor, scrollPosition);
    }
}
