package my.game.sntat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;
import java.util.ArrayList;
import java.util.List;

/**
 * Room chat screen. It also acts as texture and video-size listener for media playback.
 */
public class RoomChattingActivity extends AppCompatActivity implements
        TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    CustemConnectedRecycleAdapter connectedRecycleAdapter;

    List<UserConnected> userConnectedList;

    ViewGroup viewGroup1;

    int i = 1;

    long countMemberUser = 0L;

    ArrayList<ListFriend> list_of_usercnt = new ArrayList<>();

    /**
     * Builds and shows the gift popup. The user picks a gift category and item, a count from 1 to
     * 999, and either one member or all members. Sending is refused unless the chosen balance
     * covers the total.
     */
    public void sendGiftClickListener() {

        // Skips building the popup once the activity is finishing, since a window cannot be shown
        // for an activity that is going away.
        if (!isFinishing()) {


            LayoutInflater getPriceFilterComments = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);

            final View popupViewfilProCmnt = getPriceFilterComments.inflate(R.layout.popup_send_gift, viewGroup1);

            TextView montantUser = popupViewfilProCmnt.findViewById(R.id.montantUser);
            TextView pointUser = popupViewfilProCmnt.findViewById(R.id.pointUser);

            LinearLayout diamondAmountUser = popupViewfilProCmnt.findViewById(R.id.diamondAmountUser);
            LinearLayout pointAmountUser = popupViewfilProCmnt.findViewById(R.id.pointAmountUser);

            // The diamond and point views swap on tap, so exactly one of the two is visible.
            diamondAmountUser.setOnClickListener(v -> {
                diamondAmountUser.setVisibility(View.GONE);
                pointAmountUser.setVisibility(View.VISIBLE);


            });
            pointAmountUser.setOnClickListener(v -> {
                pointAmountUser.setVisibility(View.GONE);
                diamondAmountUser.setVisibility(View.VISIBLE);

            });

            getUserByIdInPopup(montantUser, pointUser);

            final TextView cherGift = popupViewfilProCmnt.findViewById(R.id.cherGift);
            final TextView moyenGift = popupViewfilProCmnt.findViewById(R.id.moyenGift);
            final TextView faibleGift = popupViewfilProCmnt.findViewById(R.id.faibleGift);
            final TextView sendGiftToAll = popupViewfilProCmnt.findViewById(R.id.sendGiftToAll);
            final TextView totalSoldToSend = popupViewfilProCmnt.findViewById(R.id.totalSoldToSend);
            totalSoldToSend.setVisibility(View.INVISIBLE);

            final TextView friendName = popupViewfilProCmnt.findViewById(R.id.friendName);

            EditText giftNumber = popupViewfilProCmnt.findViewById(R.id.giftNumber);
            giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});
            // "00" and "0" mean no gift is chosen yet. The send paths check for "00", and an
            // amount of 0 keeps every total at 0 until a gift is picked.
            utils.setIdSelectedGift("00");
            utils.setMontantSelectedGift("0");

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setStackFromEnd(true);

            final RecyclerView myGiftFirst = popupViewfilProCmnt.findViewById(R.id.myGift);

            myGiftFirst.setLayoutManager(linearLayoutManager);
            myGiftFirst.setNestedScrollingEnabled(false);

            myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(getApplicationContext(), R.color.claunchgris), ContextCompat.getColor(getApplicationContext(), R.color.claunchgris)));
            // Snapping stops each swipe on a single page, so an idle state always lines up with
            // one page.
            new PagerSnapHelper().attachToRecyclerView(myGiftFirst);

            final ArrayList < UserGift > list_of_gift = new ArrayList < > ();

            // Builds the id array from the members present when the popup opens. The send path
            // rebuilds it so the ids match the list at the moment of sending.
            countMemberUser = userConnectedList.size();
            utils.arrayIdListMemberUser = new String[(int) countMemberUser];

            for (int i = 0; i < countMemberUser; i++) {
                String id = userConnectedList.get(i).getId();
                utils.arrayIdListMemberUser[i] = id;
            }

            // With exactly one member, that member is the recipient. The name field is disabled so
            // the chooser cannot be opened.
            if (countMemberUser == 1) {
                utils.connectedName = userConnectedList.get(0).getNomPrenom();
                friendName.setText(utils.connectedName);
                utils.connectedCodeP = userConnectedList.get(0).getId();
                sendGiftToAll.setText("إرسال إلى ");
                // Parses whatever the count field holds before the user types anything. The layout
                // must therefore start it with a number.
                long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                totalSoldToSend.setText(String.valueOf(total));
                totalSoldToSend.setVisibility(View.VISIBLE);
                friendName.setEnabled(false);
            }

            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            giftNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text is skipped because it cannot be parsed as a long. The shown total
                    // keeps its previous value.
                    if (!charSequence.toString().isEmpty()) {

                        // A non-empty name other than the literal الجميع selects the
                        // single-recipient path. Empty text or الجميع multiplies by the member
                        // count.
                        if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع")) {
                            long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                            totalSoldToSend.setText(String.valueOf(total));
                        } else {
                            // Total for all members is count × members × amount. For example, 3
                            // gifts to 4 members at 10 each gives 120.
                            long total = Long.parseLong(giftNumber.getText().toString()) * countMemberUser * Long.parseLong(utils.getMontantSelectedGift());
                            totalSoldToSend.setText(String.valueOf(total));
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A leading zero resets the count to "1". That setText calls this watcher
                    // again, but "1" does not start with "0", so it stops there.
                    if (editable.toString().startsWith("0")) {
                        giftNumber.setText("1");
                    }
                }
            });

            // Set after displayFaibleGifts so the first list shown counts as the noncher category,
            // whatever that call left behind.
            utils.setTypeSelectedGift("noncher");

            // Focusable so the count field inside the popup can receive keyboard input.
            final PopupWindow popupWindow = new PopupWindow(popupViewfilProCmnt, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(popupViewfilProCmnt, Gravity.BOTTOM, 0, 0);

            // One-element String arrays let the scroll listener change these flags from inside an
            // anonymous class, which can only capture effectively final locals. isyet means the
            // last scroll was a leftward pull at the very start of the list. getFinish means one
            // idle stop has already happened there.
            final String[] getFinish = {"false"};
            final String[] isyet = {"false"};

            myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // Any other scroll clears both flags. The two idle stops that advance the
                    // category must therefore come back to back, with no other movement between
                    // them.
                    if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                        // pulled back at the start of the list
                        isyet[0] = "true";
                    } else {
                        isyet[0] = "false";
                        getFinish[0] = "false";
                    }
                    // Runs only when the last fully visible item differs from the stored page
                    // position, so settling on the same page does nothing.
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != lastVisibleItemPosition) {

                        makeCheckViewInvisible(linearLayoutManager, lastVisibleItemPosition);
                    }

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);


                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        if (isyet[0].equals("true")) {

                            // the first stop at the start only arms the switch, the second one moves to the next category
                            if (getFinish[0].equals("false")) {
                                getFinish[0] = "true";
                            } else {

                                // Categories advance only noncher → moyen → cher. When the type is
                                // cher, neither branch matches, so stopping at the start does
                                // nothing more.
                                if (utils.getTypeSelectedGift().equals("noncher")) {
                                    checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                                            totalSoldToSend, list_of_gift);
                                    // Passes 1 as the member count for a single recipient, so
                                    // totals in the next list are not multiplied.
                                    if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                        displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                    else
                                        displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                                } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                    checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                                            totalSoldToSend, list_of_gift);
                                    if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                        displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                    else
                                        displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                                }
                                isyet[0] = "false";
                            }
                        } else if (myGiftFirst.getAdapter().getItemCount() == 1) {

                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                                        totalSoldToSend, list_of_gift);
                                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                else
                                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                                        totalSoldToSend, list_of_gift);
                                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                                else
                                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);
                            }
                            isyet[0] = "false";
                        }
                    }
                }
            });

            cherGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            moyenGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            faibleGift.setOnClickListener(v -> {

                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "faible",
                        totalSoldToSend, list_of_gift);
                if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع"))
                    displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, 1, giftNumber, friendName);
                else
                    displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, countMemberUser, giftNumber, friendName);

            });

            sendGiftToAll.setOnClickListener(view -> {

                // Sending requires automatic phone time first, then a connection. Going offline
                // closes the popup, while a manual clock only shows a message and leaves it open.
                if (utilsFunction.isTimeAutomatic(getApplicationContext())) {

                    if (InternetConnection.checkConnection(this)) {

                        // An empty count is refused here because the totals below parse it.
                        if (giftNumber.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                        } else {

                            if (!TextUtils.isEmpty(friendName.getText().toString()) && !friendName.getText().toString().equals("الجميع")) {

                                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                                    Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                } else {

                                    long total = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                                    // An empty balance field ends the attempt and closes the popup
                                    // without sending.
                                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                                        Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                                        popupWindow.dismiss();
                                    } else {
                                        // noncher and moyen gifts are paid from the montant
                                        // balance, all others from points. This path reads both
                                        // balances from the current user. The all-members path
                                        // reads them from the popup's text fields.
                                        if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {

                                            if (Long.parseLong(utils.getCurrentUser().getUserMontant()) < total) {
                                                Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                            } else {

                                                // Disabled before sending so a second tap cannot
                                                // send the same gift again.
                                                sendGiftToAll.setEnabled(false);
                                                String nfriendName = friendName.getText().toString();

                                                // Names longer than 6 characters are cut to their
                                                // first 5 plus "...". For example, an 8-character
                                                // name becomes RLM + 5 characters + "...". The
                                                // right-to-left mark keeps the truncated name in
                                                // Arabic text direction.
                                                if (nfriendName.length() > 6) {
                                                    nfriendName = "\u200f" + nfriendName.substring(0, 5) + "...";
                                                }

                                                // Built from the full name, not the truncated one
                                                // passed as the display name.
                                                String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى " + friendName.getText().toString();
                                                sendGiftToFriend(giftNumber.getText().toString(), nfriendName, "", messageToRep);
                                                Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                                popupWindow.dismiss();

                                            }
                                        } else {
                                            if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) < total) {

                                                Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                            } else {

                                                sendGiftToAll.setEnabled(false);
                                                String nfriendName = friendName.getText().toString();

                                                if (nfriendName.length() > 6) {
                                                    nfriendName = "\u200f" + nfriendName.substring(0, 5) + "...";
                                                }

                                                String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى " + friendName.getText().toString();
                                                sendGiftToFriend(giftNumber.getText().toString(), nfriendName, "", messageToRep);
                                                Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                                popupWindow.dismiss();
                                            }
                                        }
                                    }
                                }
                            } else {
                                countMemberUser = userConnectedList.size();
                                utils.arrayIdListMemberUser = new String[(int) countMemberUser];

                                for (int i = 0; i < countMemberUser; i++) {
                                    String id = userConnectedList.get(i).getId();
                                    utils.arrayIdListMemberUser[i] = id;
                                }


                                // A total of "0" means either nobody is in the room or the amount
                                // is still 0. The member count tells which message to show.
                                if (totalSoldToSend.getText().toString().equals("0")) {
                                    if (countMemberUser <= 0) {
                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                    }
                                } else {

                                    if (utils.getIdSelectedGift().equals("00")) {
                                        Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();

                                    } else {
                                        if (TextUtils.isEmpty(montantUser.getText().toString())) {

                                            Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                                            popupWindow.dismiss();
                                        } else {
                                            int montantGift = Integer.parseInt(utils.getMontantSelectedGift());
                                            int nbr_to_send = Integer.parseInt(giftNumber.getText().toString());
                                            // Cost is members × gift amount × count. For example,
                                            // 5 members × 20 × 3 = 300, compared against the
                                            // balance shown in the popup.
                                            int finalMontant = userConnectedList.size() * montantGift * nbr_to_send;

                                            if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {

                                                if (Long.parseLong(montantUser.getText().toString()) < finalMontant) {

                                                    Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                                } else {

                                                    // The popup is dismissed after a successful balance
                                                    // check whether or not anyone was in the room.
                                                    if (countMemberUser > 0) {
                                                        sendGiftToAll.setEnabled(false);
                                                        String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى أعضاء الغرفة";
                                                        sendGiftToAllMember(giftNumber.getText().toString(), messageToRep);
                                                        Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();

                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                                                    }
                                                    popupWindow.dismiss();
                                                }
                                            } else {
                                                if (Long.parseLong(pointUser.getText().toString()) < finalMontant) {
                                                    Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                                } else {

                                                    if (countMemberUser > 0) {

                                                        sendGiftToAll.setEnabled(false);
                                                        String messageToRep = "\u200fأرسل " + utils.getCurrentUser().getUserNom() + " هدية إلى أعضاء الغرفة";
                                                        sendGiftToAllMember(giftNumber.getText().toString(), messageToRep);
                                                        Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();

                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                                                    }
                                                    popupWindow.dismiss();
                                                }
                                            }


                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        popupWindow.dismiss();
                        Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "يرجى ضبط وقت الهاتف على الوضع التلقائي", Toast.LENGTH_LONG).show();
                }

            });

            friendName.setOnClickListener(view -> {

                if (countMemberUser > 0) {
                    // Clearing the name first runs the watcher's empty branch. That hides the
                    // total and resets the button label until a recipient is chosen.
                    friendName.setText("");
                    LayoutInflater getPriceFilterComments1 = (LayoutInflater)
                            getSystemService(LAYOUT_INFLATER_SERVICE);
                    final View popupViewcmnt = getPriceFilterComments1.inflate(R.layout.popup_users_list, viewGroup1);

                    RecyclerView connectedRecyclerV = popupViewcmnt.findViewById(R.id.connectedRcyView);
                    TextView takeAllFriend = popupViewcmnt.findViewById(R.id.takeAllFriend);

                    final PopupWindow popupWindowUsers = new PopupWindow(popupViewcmnt, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    popupWindowUsers.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindowUsers.showAtLocation(popupViewcmnt, Gravity.LEFT | Gravity.BOTTOM, 40, 20);


                    // A fresh list each time the chooser opens, so members are not added twice.
                    list_of_usercnt = new ArrayList < > ();

                    connectedRecycleAdapter = new CustemConnectedRecycleAdapter(getApplicationContext()
                            , list_of_usercnt, popupWindowUsers);

                    takeAllFriend.setOnClickListener(view1 -> {

                        // Whatever label takeAllFriend shows becomes the recipient name. The
                        // all-members checks compare that name against الجميع.
                        utils.connectedName = takeAllFriend.getText().toString();
                        popupWindowUsers.dismiss();

                    });

                    for (int i = 0; i < userConnectedList.size(); i++) {

                        list_of_usercnt.add(new ListFriend(userConnectedList.get(i).getNomPrenom(),
                                userConnectedList.get(i).getImage(), userConnectedList.get(i).getId(),
                                "", userConnectedList.get(i).getBadge(), ""));

                    }

                    connectedRecycleAdapter.notifyDataSetChanged();
                    connectedRecyclerV.setAdapter(connectedRecycleAdapter);

                    // On dismiss the field shows utils.connectedName, which drives the total
                    // through the watcher below.
                    popupWindowUsers.setOnDismissListener(() -> friendName.setText(utils.connectedName));

                } else {
                    Toast.makeText(getApplicationContext(), "لا يوجد أعضاء في الغرفة", Toast.LENGTH_LONG).show();
                }

            });
            friendName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        if (TextUtils.isEmpty(giftNumber.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                        } else {

                            if (charSequence.toString().equals("الجميع")) {
                                // For all members the total stays hidden but is still recomputed,
                                // so the zero check on send sees a current value.
                                totalSoldToSend.setVisibility(View.INVISIBLE);
                                long total = (Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift())) * countMemberUser;
                                totalSoldToSend.setText(String.valueOf(total));
                            } else {
                                sendGiftToAll.setText("إرسال إلى ");
                                long total = Long.parseLong(giftNumber.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                                totalSoldToSend.setText(String.valueOf(total));
                                totalSoldToSend.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // No recipient means the all-members label and a hidden total.
                        totalSoldToSend.setVisibility(View.INVISIBLE);
                        sendGiftToAll.setText("إرسال إلى الجميع");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
    }

}
