package my.game.sntat;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The video feed's publications: as RecyclePubAccAdapter, its comment sheet listing the comments
 * with RecyclerCommentVideoAdapter, which hands back the comment or reply to answer.
 */
public class VideoAdapter extends RecyclePubAccAdapter {

    public VideoAdapter(Activity activity, Context context, ArrayList<PubAccData> itemList) {
        super(activity, context, itemList, itemList, "video");
    }

    @Override
    RecyclerView.Adapter<?> commentAdapter() {
        return new RecyclerCommentVideoAdapter(context, dialog, Commentitem, activity, this);
    }

    public void selectCommentToAnswer(CommentData comment) {
        selectComment(comment.getUserName(), comment.getComment(), comment);
    }

    public void selectReplyToAnswer(RepondeCommentData reply) {
        selectReply(reply.getUserName(), reply.getComment(), reply);
    }
}
