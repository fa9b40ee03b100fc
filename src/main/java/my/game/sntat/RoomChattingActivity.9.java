package my.game.sntat;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room chat screen. The methods here drive the member popup and its moderation actions: report,
 * remove from the room, block, and decline from the microphone.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener
{
    ViewGroup viewGroup1;
    String currentRoomName,currentRoomNameName,
    currentRoomBackground,thisDateGmt, roomImage,roleAdmin;
    String CurrentRoomUserId;
    RequestOptions requestOptions;
    AppDatabase db;
    /** Room DAO for the admins of a room */
    AdminRoomDao adminRoomDao;
    AlertDialog alertDialogBlockMember,alertDialogBlockMemberTwo,alertDialogConfirmSignal;


    /**
     * Opens the bottom popup for a tapped member. Which buttons appear is decided later by
     * checkRelation from the server reply. ordreMicro is only passed on to declineMicro.
     */
    public void openPopupClickFriendMicro(String userId,String frindImage,String friendName,String ordreMicro)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_info_msgfriend,viewGroup1);
        boolean focusable = true;

        // friendName
        TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
        nameFriendClick.setText(friendName);

        // friendid
        TextView friendCodeParrainage= popupView.findViewById(R.id.friendCodeParrainage);

        // add as friend
        TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);

         //send message
        TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);

        //send gift
        TextView clickFSendGift = popupView.findViewById(R.id.clickFSendGift);

        //report user
        ImageView blockUser=popupView.findViewById(R.id.blockUser);

        //outUser
        ImageView userOut=popupView.findViewById(R.id.userOut);

        //userBlock
        ImageView userBlock=popupView.findViewById(R.id.userBlock);

        //user decline
        ImageView userDecline=popupView.findViewById(R.id.userDecline);


        ShapeableImageView picOfFriend= popupView.findViewById(R.id.picOfFriend);
        Glide.with(getApplicationContext()).load(frindImage).centerCrop().override(200,200).apply(requestOptions).into(picOfFriend);

        // initiaise value id gift selected
        utils.setIdSelectedGift("00");

        // check status relation
        checkRelation(friendCodeParrainage,userId,clickFAddAmi,clickFSendMsg,clickFSendGift,blockUser,userOut,userBlock,userDecline);
    

        
        // focusable is true so the back key and taps outside reach the popup.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // A background drawable is set so that an outside touch dismisses the focusable popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAtLocation(popupView, Gravity.BOTTOM,0,0);

        // handle click add as friend
        clickFAddAmi.setOnClickListener(v->
        {

            // The target is read from the shared friendClickCodeParrainage that checkRelation
            // filled in, not from userId. The toast is shown without waiting for the server reply.
            GetUserDataToSendInvitWithId(utils.friendClickCodeParrainage);
            popupWindow.dismiss();
            Toast.makeText(getApplicationContext(),R.string.sendInvitOk,Toast.LENGTH_LONG).show();

        });

        // handle click message
        clickFSendMsg.setOnClickListener(v->
        {
          popupWindow.dismiss();
          displayMusicStream("stopMusic","false");
          beforeFinish();
            Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
            // CLEAR_TASK removes this activity and the rest of the task, so the room details are
            // handed over as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            //Add any data to pass to the activity
            intent.putExtra("visited_user_id",utils.friendClickCodeParrainage);
            intent.putExtra("thisDateGmt",thisDateGmt);
            intent.putExtra("roomName",currentRoomName);
            intent.putExtra("roomNameName",currentRoomNameName);
            intent.putExtra("roomUserId", CurrentRoomUserId);
            intent.putExtra("roomImage", roomImage);
            intent.putExtra("roomBackground", currentRoomBackground);
            v.getContext().startActivity(intent);

            finish();
                });

        //handle click report
        blockUser.setOnClickListener(v->
                {
                    // The report icon stays disabled while the confirm dialog is open. Cancel
                    // re-enables it. Confirming leaves it disabled because the popup is dismissed
                    // anyway.
                    blockUser.setEnabled(false);
                    View viewTwo= LayoutInflater.from(this).inflate(R.layout.popup_confirm_signal,null);

                    // Create a builder for the alert dialog
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setView(viewTwo);
                    builder.setCancelable(false);

                    // Set the layout parameters
                    viewTwo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView cancelBtn = viewTwo.findViewById(R.id.cancelSendSignal);
                    TextView okBtn = viewTwo.findViewById(R.id.confirmSendSignal);

                    TextView nameOfUser=viewTwo.findViewById(R.id.nameOfUser);
                    nameOfUser.setText(nameFriendClick.getText().toString());

                    alertDialogConfirmSignal= builder.create();
                    Objects.requireNonNull(alertDialogConfirmSignal.getWindow()).setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    alertDialogConfirmSignal.show();

                    //initialise btn cancel signal
                    cancelBtn.setOnClickListener(view->
                    {
                        blockUser.setEnabled(true);
                        alertDialogConfirmSignal.dismiss();
                    });

                    //send signal
                    okBtn.setOnClickListener(view ->
                    {
                        alertDialogConfirmSignal.dismiss();
                        popupWindow.dismiss();
                        signaleruser(utils.friendClickCodeParrainage);
                    });

                });


        // handle click on btn Send Gift
        clickFSendGift.setOnClickListener(v->
        {
            // The gift popup is not opened here. The dismiss listener opens it once this popup has
            // closed, so two popups are never shown at once.
            utils.sendGift="yes";
            popupWindow.dismiss();

        });


        // handle Disconnect user
        userOut.setOnClickListener(v->
        {

            // Disabled before the request so that a second tap cannot send a duplicate removal.
            userOut.setEnabled(false);

            deleteMemberByAdmin(utils.friendClickCodeParrainage);
            popupWindow.dismiss();

            });

        //handle click block user
        userBlock.setOnClickListener(v-> {

            popupWindow.dismiss();
            displayPopupBlock(utils.friendClickCodeParrainage);
                });


        //handle click decline user
        userDecline.setOnClickListener(v-> {

            declineMicro(ordreMicro,popupWindow);

        });

        // handle when dismiss popup
        popupWindow.setOnDismissListener(() ->
        {
            // The listener runs on every dismissal path (outside touch, back, any button). The
            // gift popup opens only when the gift button set the flag first.
            if(utils.sendGift.equals("yes"))
            {

                openPopToSendGiftNew(nameFriendClick.getText().toString(),utils.friendClickCodeParrainage);
            }

        });


    }

    /**
     * Asks the server how the current user relates to userId and reveals the matching buttons. On
     * a network error or a missing JSON key nothing further is made visible, so every button keeps
     * its inflated state.
     */
    private  void checkRelation(TextView friendCodeParrainage,String userId, TextView clickFAddAmi,
                                    TextView clickFSendMsg, TextView clickFSendGift,
                                    ImageView blockUser,ImageView userOut,ImageView userBlock,
                                    ImageView userDecline)
    {

        String url= utils.baseURLUserManagement +  "AQWQA524XS4ZDCE55I4LMO5R";

        JSONObject postData=new JSONObject();
        try
        {
            postData.put("QDS5F4ZE53RG",utils.getCurrentUser().getUserId());
            postData.put("Q5C45FDEFRV",userId);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {


                try
                {
                    JSONObject obj = response;

                    // When block is anything other than "false", no action button is revealed at
                    // all.
                    if (obj.getString("block").equals("false"))
                    {
                        clickFSendGift.setVisibility(View.VISIBLE);

                        // An ami value other than "false" or "true" shows neither the add nor the
                        // message button.
                        if(obj.getString("ami").equals("false"))
                        {
                            clickFAddAmi.setVisibility(View.VISIBLE);
                        }
                        else if(obj.getString("ami").equals("true"))
                        {
                            clickFSendMsg.setVisibility(View.VISIBLE);
                        }

                        if(obj.getString("signal").equals("false"))
                        {blockUser.setVisibility(View.VISIBLE);}

                        // Every click handler in the popup reads this shared field. Handlers act
                        // on the member from the most recent reply, even if the reply arrives
                        // after the popup opened.
                        utils.friendClickCodeParrainage=obj.getString("codeparrainage");
                        friendCodeParrainage.setText(obj.getString("codeparrainageSpecial"));

                        // check for authorise out user


                        if
                        (
                         !(utils.getPrincipalCode(getApplicationContext()).contains(obj.getString("codeparrainage"))) &&
                                !(CurrentRoomUserId.equals(obj.getString("codeparrainage")))
                        )
                        {
                            // Reached only when the target is neither among the principal codes
                            // nor the room owner. A "second" admin may then act only on members
                            // not listed as room admins.
                            if(roleAdmin.equals("second"))
                            {
                                if(!utils.friendClickCodeParrainage.equals(CurrentRoomUserId))
                                {
                                    // The LiveData observer stays registered for the activity's
                                    // lifetime. It runs again on each change to the admin table,
                                    // not only once.
                                    db.adminRoomDao().loadAdminByIdRoom(currentRoomName).observe(this, adminRooms ->
                                    {
                                        if(adminRooms.stream().noneMatch( idObj -> idObj.getIdUser().equals(utils.friendClickCodeParrainage)))
                                        {
                                            try
                                            {
                                                // LiveData delivers on the main thread, so
                                                // runOnUiThread runs this block immediately.
                                                runOnUiThread(()->
                                                        {
                                                            userOut.setVisibility(View.VISIBLE);
                                                            userBlock.setVisibility(View.VISIBLE);
                                                            userDecline.setVisibility(View.VISIBLE);
                                                        }

                                                );
                                            }
                                            catch (Throwable e){}
                                        }


                                        if(adminRooms.isEmpty())
                                        {
                                            try
                                            {
                                                runOnUiThread(()->
                                                        {
                                                            userOut.setVisibility(View.VISIBLE);
                                                            userBlock.setVisibility(View.VISIBLE);
                                                            userDecline.setVisibility(View.VISIBLE);
                                                        }

                                                    );
                                            }
                                            catch (Throwable e){}
                                        }


                                    });
                                }
                            }
                            else if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()) ||
                                    (utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())))
                            {
                                // The room owner, or a current user holding a principal code, gets
                                // the moderation buttons for any target that passed the check
                                // above.
                                userOut.setVisibility(View.VISIBLE);
                                userBlock.setVisibility(View.VISIBLE);
                                userDecline.setVisibility(View.VISIBLE);
                            }
                        }

                    }



                }
                catch (JSONException ignored) {
                }



            }, error -> {

            })
            {

                // The header is built from postData.toString() at send time, while
                // JsonObjectRequest serialized the body when it was constructed. postData must not
                // change after construction, or the header and body would differ.
                @Override
                public Map<String, String> getHeaders()
                {
                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };


            // 20 s timeout with one retry and multiplier 1.0. The retry waits 20000 + 20000 × 1.0
            // = 40000 ms, so a reply can take up to about 60 s in total.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,1, 1.0f));

            // Adding request to request queue
            MyApplication.getRequestQueue().add(jsonObjReq);


        } catch (JSONException ignored) {}







    }

    /**
     * Sends a friend invitation from the current user to friendId. The reply and any error are
     * ignored.
     */
    private void GetUserDataToSendInvitWithId(String friendId)
    {


        String url= utils.baseURLUserManagement +  "POILJI9J546J56NJ8NJHJNHJ";

        JSONObject postData=new JSONObject();
        try
        {
            postData.put("C5FDE4RG5T",utils.getCurrentUser().getUserId());
            postData.put("WXSCE5FTHGT",friendId);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {

            }, error -> {

            })
            {

                @Override
                public Map<String, String> getHeaders()
                {
                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };

            // 7 s timeout with no retry, so an invitation is sent at most once per tap.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,1f));

            MyApplication.getRequestQueue().add(jsonObjReq);

        } catch (JSONException ignored) {}


    }

    /**
     * Reports a member. Only a successful reply shows the confirmation toast. Errors are silent.
     */
    private void signaleruser(String CodeParainageUserSignled)
    {
        String url= utils.baseURL + "OF5SV4F8R70SD15Z78D54EF" ;

        JSONObject postData=new JSONObject();
        try
        {

            postData.put("UTY54FQDX8ZSD0",utils.getCurrentUser().getUserId());
            postData.put("D21EDF5F4R0TG",CodeParainageUserSignled);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url,postData, response ->
            {

               Toast.makeText(getApplicationContext(),R.string.sendSignalToAdmin,Toast.LENGTH_LONG).show();

            }, error -> {


            })
            {
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext(),postData.toString());

                }


                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }



            };

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,1f));

            // Adding request to request queue
            MyApplication.getRequestQueue().add(jsonObjReq);
        } catch (JSONException ignored) {}

    }

    /**
     * Removes a member from the current room, sending the acting user's code along. The toast
     * appears only when success is "true".
     */
    public void deleteMemberByAdmin(String userToDeleteId)
    {


        String url = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";

        JSONObject postData = new JSONObject();
        try
        {
            postData.put("TGCDS012SF4RG",currentRoomName);
            postData.put("JZDNKLCDEJLIJTG",userToDeleteId);
            postData.put("RFCGBDJGJDHRY",utils.getCurrentUser().getUserCodeParrainage());


        } catch (JSONException ignored) {
        }



       final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, postData,response ->

                {

                    try
                    {

                        if(response.getString("success").equals("true"))
                        {
                           Toast.makeText(getApplicationContext(),R.string.memberOut,Toast.LENGTH_LONG).show();

                        }


                    }
                    catch (JSONException ignored) {
                    }



                }, error ->
        {

            Log.e("VOLLEY post user", error.toString());


        })
        {
            @Override
            public Map<String, String> getHeaders() {

                return  utilsFunction.requestHeader(getApplicationContext(),postData.toString());

            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }

        };

        // No retry policy is set here, so Volley's default policy applies.
        MyApplication.getRequestQueue().add(jsonObjReq);


    }

    /**
     * Asks for confirmation before blocking userIdCode in the current room. The room owner can
     * never be blocked. The owner gets the dialog directly. Any other user must first pass the
     * admin-list check.
     */
    public  void displayPopupBlock(String userIdCode)
    {

        if(CurrentRoomUserId.equals(userIdCode))
        {
            Toast.makeText(getApplicationContext(),R.string.dontBlockAdmin,Toast.LENGTH_LONG).show();
        }
        else
        {
            // The owner may block anyone, including secondary admins. For other users, the admin
            // list is consulted first.
            if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()))
            {

                View view= LayoutInflater.from(this).inflate(R.layout.confirm_block_member, null);

                // Create a builder for the alert dialog
               AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setView(view);
                TextView oKblock =view.findViewById(R.id.okBlock);
                TextView noBlock=view.findViewById(R.id.noBlock);

                builder.setCancelable(true);

                // Set the layout parameters
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                alertDialogBlockMember= builder.create();
                alertDialogBlockMember.setCancelable(false);
                Objects.requireNonNull(alertDialogBlockMember.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                alertDialogBlockMember.show();

                noBlock.setOnClickListener(v-> {

                    alertDialogBlockMember.dismiss();


                });


                oKblock.setOnClickListener(v->
                {
                    // Disabled so that repeated taps send one block request. blockUser dismisses
                    // the dialog on every outcome, so the button is not re-enabled.
                    oKblock.setEnabled(false);

                    blockUser(userIdCode,currentRoomName,alertDialogBlockMember);

                        });
            }
            else
            {

                // only the first notification of the observer is handled
                final boolean[] isNotified = {false};

                adminRoomDao.loadAdminByIdRoom(currentRoomName).observe(this, adminRooms ->
                {

                    if(!isNotified[0])
                    {
                         // A listed room admin cannot be blocked by a non-owner.
                         if(adminRooms.stream().anyMatch(idObj -> idObj.getIdUser().equals(userIdCode)))
                        {

                            try
                            {
                                runOnUiThread(()->
                                {
                                    Toast.makeText(getApplicationContext(),R.string.dontBlockSecondAdmin, Toast.LENGTH_LONG).show();
                                });
                            }
                            catch (Throwable ignored){ }

                        }
                         else
                         {


                             try
                             {
                                 runOnUiThread(()->
                                         {
                                             View viewTwo= LayoutInflater.from(this).inflate(R.layout.confirm_block_member, null);

                                             // Create a builder for the alert dialog
                                             AlertDialog.Builder builder=new AlertDialog.Builder(this);
                                             builder.setView(viewTwo);
                                             builder.setCancelable(true);

                                             TextView ok=viewTwo.findViewById(R.id.okBlock);
                                             TextView no=viewTwo.findViewById(R.id.noBlock);

                                             // Set the layout parameters
                                             viewTwo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT));

                                             alertDialogBlockMemberTwo= builder.create();
                                             alertDialogBlockMemberTwo.setCancelable(true);
                                             Objects.requireNonNull(alertDialogBlockMemberTwo.getWindow()).setBackgroundDrawable(
                                                     new ColorDrawable(Color.TRANSPARENT));

                                             alertDialogBlockMemberTwo.show();

                                             no.setOnClickListener(view-> {

                                                 alertDialogBlockMemberTwo.dismiss();


                                             });


                                             ok.setOnClickListener(view->
                                             {
                                                 // Same single-request guard as for the owner's
                                                 // dialog.
                                                 ok.setEnabled(false);
                                                 blockUser(userIdCode,currentRoomName,alertDialogBlockMemberTwo);

                                             });

                                         }
                                 );

                             }
                             catch (Throwable ignored){ }

                         }

                    }

                    // Set after the first emission whichever branch ran. blockUser deletes from
                    // the admin table, and Room re-emits on that change. Without this flag, the
                    // emission would reopen the dialog or repeat the toast.
                    isNotified[0]=true;






                    });
            }
        }



    }

    /**
     * Blocks codeUserToBlock in currentRooomId on the server. On success, the matching local admin
     * record is deleted as well. The dialog is dismissed on success, on failure, on a missing key
     * and on a network error.
     */
    public void blockUser(String codeUserToBlock, String currentRooomId, AlertDialog alertDialog)
    {

        String url=utils.baseURLChatroom + "TSQ01SAA547D58F786HYRAZS";


        JSONObject postData=new JSONObject();
        try
        {
            postData.put("EDJKFNHRKNH",utils.getCurrentUser().getUserCodeParrainage());
            postData.put("THJKDFJNHKSG",codeUserToBlock);
            postData.put("OIJUBVNKEXq",currentRooomId);


    }
        catch (JSONException ignored) {}




        JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST, url,postData, response ->
        {

            try
            {

               if(response.getString("success").equals("true"))
               {
                   alertDialog.dismiss();

                   try
                   {
                       // The same id registers the disposable and releases it on completion or
                       // error, so LiveVar can drop the finished task.
                       long id= DisposableTaskInfo.getNewId();
                       // Built from the room and user only, so the delete affects the admin record
                       // for that pair if one exists.
                       AdminRoom adminRoom = new AdminRoom(currentRooomId,codeUserToBlock);
                       Completable completable = adminRoomDao.delete(adminRoom);
                       Disposable disposable = completable.subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).
                               observeOn(AndroidSchedulers.mainThread()).
                               subscribe(()->{

                                   LiveVar.diposeTask(id);

                               },t->{

                                   LiveVar.diposeTask(id);
                               });
                       LiveVar.addDisposableTaskInfo(disposable,id);
                   }
                   catch (Exception ignored)
                   {
                   }

               }

               else
               {
                   alertDialog.dismiss();
                   // Any success value other than "true" is treated as a failure and asks the user
                   // to repeat.
                   Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
               }


            }
            catch (JSONException e)
            {
                alertDialog.dismiss();
                Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
            }



        }, error ->
        {

             alertDialog.dismiss();
             Toast.makeText(getApplicationContext(),R.string.pleaseRepeat,Toast.LENGTH_LONG).show();

        })

        {
            @Override
            public Map<String, String> getHeaders()
            {

                return  utilsFunction.requestHeader(getApplicationContext(),postData.toString());

            }

        };

        // 7 s timeout and no retry, so a block is never sent twice by Volley.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000,0,1f));
        MyApplication.getRequestQueue().add(jsonObjReq);

    }




}
