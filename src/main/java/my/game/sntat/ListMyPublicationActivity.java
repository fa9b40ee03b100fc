package my.game.sntat;

/**
 * The user's own publications, page after page (the MES_PUBLICATIONS broadcast of
 * AcceuilService); each opens in DtailsPublicationFromNotifActivity to be edited or deleted.
 */
public class ListMyPublicationActivity extends ListActualityActivity {

    @Override
    int title() {
        return R.string.titleMyPublication;
    }

    @Override
    String action() {
        return "MES_PUBLICATIONS";
    }

    @Override
    RecyclePubAccAdapter makeAdapter() {
        return new RecyclePubAccAdapter(this, getApplicationContext(), pubAcc, pubAcc, "mesPublication");
    }

    @Override
    void getList(int scrollPosition) {
        monService.getMesPublication(cursor, scrollPosition);
    }
}
