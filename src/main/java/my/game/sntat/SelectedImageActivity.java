/*
 * Lists the images held in utils.imageSelectedDataList and, on back, writes this screen's list
 * back to that shared list before reopening UpdatePublicationActivity with the publication extras
 * it was given.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageActivity extends AppCompatActivity {
    private RecyclerView ImageList;
    List<ImageSelectedData> imageSelectedDataList = new ArrayList<>();
    Button valide;
    String  idPublication, typePublication,textPublication;
    LinearLayoutManager layoutManager;
    private RecyclerImageAdapter recyclerImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        // Each extra is optional and stays null when absent; idPublication is also handed to the
        // adapter.
        if (getIntent().hasExtra("idPublication"))
            idPublication = getIntent().getExtras().getString("idPublication");
        if (getIntent().hasExtra("typePublication"))
            typePublication = getIntent().getExtras().getString("typePublication");
        if (getIntent().hasExtra("textPublication"))
            textPublication = getIntent().getExtras().getString("textPublication");
        ImageList = (RecyclerView)findViewById(R.id.ImageList);
        valide = (Button)findViewById(R.id.valide);

        // The adapter starts on an empty list, which is filled from the shared list and then
        // notified below.
        recyclerImageAdapter = new RecyclerImageAdapter(imageSelectedDataList, getApplicationContext(), idPublication);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ImageList.setLayoutManager(layoutManager);
        ImageList.setAdapter(recyclerImageAdapter);
        imageSelectedDataList.addAll(utils.imageSelectedDataList);
        recyclerImageAdapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, UpdatePublicationActivity.class);
        // The local list is a separate ArrayList, so clearing the shared list first does not empty
        // the source of the copy.
        utils.imageSelectedDataList.clear();
        utils.imageSelectedDataList.addAll(imageSelectedDataList);
        intent.putExtra("idPublication", idPublication);
        intent.putExtra("typePublication",typePublication);
        if(textPublication != null)
            intent.putExtra("textPublication",textPublication);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
