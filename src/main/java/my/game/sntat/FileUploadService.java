/*
 * Each method declares one multipart POST and returns a Retrofit Call, which sends nothing until
 * the caller executes or enqueues it. The story and comment uploads open with the same identity
 * text parts: secret, codeParrainage, badge, name and userImage. Those are followed by the fields
 * that vary: type, caption styling, target ids and file parts. Every file parameter is an unnamed
 * @Part of type MultipartBody.Part, which carries its own form name and file name, so callers must
 * build each file part with the field name the server expects. Replies are read as
 * SuccesResponseRetrofit, except for ImageProfilPay for the profile and room pictures and a String
 * for the receipt.
 */
package my.game.sntat;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The multipart uploads, each on the base URL of the ServiceGenerator method that creates it:
 * stories, comments and replies, publication and comment updates (actuality), the profile photo
 * (user management), room music (music) and the cash-out receipt (base URL). The three headers,
 * named as the callers name them, are the bearer token, the first text part signed with the real
 * secret (SecretManager.get_SHA_512), and the device id. A null part is left out of the request.
 */
public interface FileUploadService {

    /**
     * A picture story: the identity parts, type, then a single file part.
     */
    @Multipart
    @POST("0G43BPRJX1MQADPTPZ7UN5Y9")
    Call<SuccesResponseRetrofit> uploadStoryImage(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                  @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                  @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                  @Part MultipartBody.Part image);

    /**
     * uploadStoryImage plus a caption. The text, color and size parts follow type, and
     * textPosition comes last, after the image part.
     */
    @Multipart
    @POST("S4TX89LVI0JKLR4ZZCKRRMP8")
    Call<SuccesResponseRetrofit> uploadStoryImageText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                      @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                      @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                      @Part("text") RequestBody text, @Part("color") RequestBody color, @Part("size") RequestBody size,
                                                      @Part MultipartBody.Part image, @Part("textPosition") RequestBody textPosition);

    @Multipart
    @POST("4PJTR8Y3LIPX1QI52I06C40Y")
    Call<SuccesResponseRetrofit> uploadStoryVideo(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                  @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                  @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                  @Part MultipartBody.Part video, @Part MultipartBody.Part image);

    /**
     * The video story with caption parts added. The text, color and size parts come before both
     * files, and textPosition comes after them.
     */
    @Multipart
    @POST("TI440XPK1VNHZCDICXPTGQTC")
    Call<SuccesResponseRetrofit> uploadStoryVideoText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                      @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                      @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                      @Part("text") RequestBody text, @Part("color") RequestBody color, @Part("size") RequestBody size,
                                                      @Part MultipartBody.Part video, @Part MultipartBody.Part image, @Part("textPosition") RequestBody textPosition);

    /**
     * A picture with sound. The position text part precedes the image and audio file parts, and
     * there are no caption fields.
     */
    @Multipart
    @POST("TTNJ8GBTHCN1OE949OFBDL60")
    Call<SuccesResponseRetrofit> uploadStoryImageMusic(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                       @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                       @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                       @Part("position") RequestBody position, @Part MultipartBody.Part image, @Part MultipartBody.Part audio);

    /**
     * Combines the caption and music variants, in the order text, color, size, position, image,
     * audio, textPosition.
     */
    @Multipart
    @POST("GCTWMPSXJDXH3YSJ1P8DWS1M")
    Call<SuccesResponseRetrofit> uploadStoryImageMusicText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                           @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                           @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("type") RequestBody type,
                                                           @Part("text") RequestBody text, @Part("color") RequestBody color, @Part("size") RequestBody size,
                                                           @Part("position") RequestBody position, @Part MultipartBody.Part image, @Part MultipartBody.Part audio,
                                                           @Part("textPosition") RequestBody textPosition);

    /**
     * A text-only comment on the publication named by idPublication; no file part is declared.
     */
    @Multipart
    @POST("NPEVFJ3FUPB9F6H1LEOOUAF5")
    Call<SuccesResponseRetrofit> uploadCommentText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                   @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                   @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                   @Part("type") RequestBody type, @Part("text") RequestBody text);

    /**
     * A comment made of one picture, with no text part.
     */
    @Multipart
    @POST("5IC2O9RJTBTQNRM821TE8XYV")
    Call<SuccesResponseRetrofit> uploadCommentImage(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                    @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                    @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                    @Part("type") RequestBody type, @Part MultipartBody.Part image);

    /**
     * A comment with both text and a picture; the text part precedes the file part.
     */
    @Multipart
    @POST("2EZTLKJB97B932LPTLIZL6XW")
    Call<SuccesResponseRetrofit> uploadCommentImageText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                        @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                        @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                        @Part("type") RequestBody type, @Part("text") RequestBody text, @Part MultipartBody.Part image);

    /**
     * A reply that also names the comment and reply it answers through idComment and idReply. Here
     * those two parts come before text.
     */
    @Multipart
    @POST("SK19PPSCTB92NNIF40PMBE15")
    Call<SuccesResponseRetrofit> uploadResponseCommentText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                           @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                           @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                           @Part("type") RequestBody type, @Part("idComment") RequestBody idComment, @Part("idReply") RequestBody idReply,
                                                           @Part("text") RequestBody text);

    /**
     * A reply made of a picture, carrying the same three target ids as the text reply.
     */
    @Multipart
    @POST("04U7O4WXCCQIH178YBTWV7V4")
    Call<SuccesResponseRetrofit> uploadResponseCommentImage(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                            @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                            @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                            @Part("type") RequestBody type, @Part("idComment") RequestBody idComment, @Part("idReply") RequestBody idReply,
                                                            @Part MultipartBody.Part image);

    /**
     * Unlike uploadResponseCommentText, text comes before idComment and idReply here. Callers
     * passing arguments by position must follow this order.
     */
    @Multipart
    @POST("HOTH7143H7V14OQ6WUOSA0MC")
    Call<SuccesResponseRetrofit> uploadResponseCommentImageText(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                                @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("badge") RequestBody badge,
                                                                @Part("name") RequestBody name, @Part("userImage") RequestBody userImage, @Part("idPublication") RequestBody idPublication,
                                                                @Part("type") RequestBody type, @Part("text") RequestBody text, @Part("idComment") RequestBody idComment,
                                                                @Part("idReply") RequestBody idReply, @Part MultipartBody.Part image);

    // The publication's new text, the pictures it keeps (a JSON array of their URLs) and the new
    // ones; a video publication sends neither.
    @Multipart
    @POST("SX3MWPJBTWPI8LL4HDUSVH5J")
    Call<SuccesResponseRetrofit> updatePublication(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                   @Part("idPublication") RequestBody idPublication, @Part("codeParrainage") RequestBody codeParrainage, @Part("type") RequestBody type,
                                                   @Part("text") RequestBody text, @Part("images") RequestBody images, @Part List<MultipartBody.Part> newImages);

    // A comment's or a reply's new text, and its picture: the one it keeps ("" for none) or a new one.
    @Multipart
    @POST("C0OPEG3TYE1BSKC1TULXPOWE")
    Call<SuccesResponseRetrofit> updateComment(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                               @Part("idComment") RequestBody idComment, @Part("isReply") RequestBody isReply, @Part("codeParrainage") RequestBody codeParrainage,
                                               @Part("text") RequestBody text, @Part("imageUrl") RequestBody imageUrl, @Part MultipartBody.Part image);

    /**
     * Sends only userId and the picture, without the identity parts the story and comment uploads
     * carry. The reply is read as ImageProfilPay.
     */
    @Multipart
    @POST("9J7CT34LXZOELKGFUL3OOLC2")
    Call<ImageProfilPay> uploadImageProfil(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                           @Part("userId") RequestBody userId, @Part MultipartBody.Part image);

    /**
     * The room picture, sent with roomId and codeParrainage, with its reply read as ImageProfilPay
     * like the profile photo.
     */
    @Multipart
    @POST("DR9JRCHZPK6CX7FWHX2NZMBY")
    Call<ImageProfilPay> uploadImageRoom(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                         @Part("roomId") RequestBody roomId, @Part("codeParrainage") RequestBody codeParrainage, @Part MultipartBody.Part image);

    /**
     * Room music: secret, codeParrainage, name and roomId, followed by the music file part.
     */
    @Multipart
    @POST("9OXYSZWAIPABSQYZ9BBF59YQ")
    Call<SuccesResponseRetrofit> uploadMusicRoom(@Header("Authorization") String bearer, @Header("x_moki_clef") String signature, @Header("AndroidId") String androidId,
                                                 @Part("secret") RequestBody secret, @Part("codeParrainage") RequestBody codeParrainage, @Part("name") RequestBody name,
                                                 @Part("roomId") RequestBody roomId, @Part MultipartBody.Part music);

    // The reply is the receipt's URL as a JSON string.
    @Multipart
    @POST("IBDYAFU4MIJYB0HNKTBTTP80")
    Call<String> uploadImageZain(@Part MultipartBody.Part image);
}
