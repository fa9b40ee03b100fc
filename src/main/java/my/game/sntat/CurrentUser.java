/*
 * Holds the signed-in user's values in one object with a getter and a setter for each. The
 * no-argument constructor leaves every field null, and the other one sets all nineteen values from
 * its arguments in order. Other classes reach it through utils.getCurrentUser(): the contact
 * screen sends the id and the login date, and the room's messages compare senders with the
 * sponsorship code.
 */
package my.game.sntat;

/**
 * The signed-in user, as kept in the "UserTel" preferences. Every value is a String, amounts too.
 */
public class CurrentUser {

    /**
     * None of these values is checked or parsed here; turning an amount into a number is left to
     * the code that reads it.
     */
    private String userToken, userId, userMontant, userDateLogin, userNom, userMobile, userCodeParrainage, userStateCount, userConfirmCondition, userImage, currencyDollar, currencyMin, filsContent, userEmail, userIdFacebook, userMontantPoint, pointToDiamond, badge, userCodeParrainageSpecial;

    /**
     * Every field stays null until its setter is called.
     */
    public CurrentUser() {
    }

    /**
     * All nineteen arguments are Strings and are matched by position only, so two swapped
     * arguments still compile and end up stored in each other's fields.
     */
    public CurrentUser(String userToken, String userId, String userMontant, String userDateLogin, String userNom, String userMobile, String userCodeParrainage, String userStateCount, String userConfirmCondition, String userImage, String currencyDollar, String currencyMin, String filsContent, String userEmail, String userIdFacebook, String userMontantPoint, String pointToDiamond, String badge, String userCodeParrainageSpecial) {
        this.userToken = userToken;
        this.userId = userId;
        this.userMontant = userMontant;
        this.userDateLogin = userDateLogin;
        this.userNom = userNom;
        this.userMobile = userMobile;
        this.userCodeParrainage = userCodeParrainage;
        this.userStateCount = userStateCount;
        this.userConfirmCondition = userConfirmCondition;
        this.userImage = userImage;
        this.currencyDollar = currencyDollar;
        this.currencyMin = currencyMin;
        this.filsContent = filsContent;
        this.userEmail = userEmail;
        this.userIdFacebook = userIdFacebook;
        this.userMontantPoint = userMontantPoint;
        this.pointToDiamond = pointToDiamond;
        this.badge = badge;
        this.userCodeParrainageSpecial = userCodeParrainageSpecial;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * The contact screen appends this id to the URL path of its requests.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMontant() {
        return userMontant;
    }

    public void setUserMontant(String userMontant) {
        this.userMontant = userMontant;
    }

    /**
     * The contact screen sends this login date in the body of each request it posts.
     */
    public String getUserDateLogin() {
        return userDateLogin;
    }

    public void setUserDateLogin(String userDateLogin) {
        this.userDateLogin = userDateLogin;
    }

    public String getUserNom() {
        return userNom;
    }

    public void setUserNom(String userNom) {
        this.userNom = userNom;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    /**
     * The room's message list compares each sender's id with this code, so a message whose sender
     * equals it gets no private-chat tap and no block button.
     */
    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public String getUserStateCount() {
        return userStateCount;
    }

    public void setUserStateCount(String userStateCount) {
        this.userStateCount = userStateCount;
    }

    public String getUserConfirmCondition() {
        return userConfirmCondition;
    }

    public void setUserConfirmCondition(String userConfirmCondition) {
        this.userConfirmCondition = userConfirmCondition;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCurrencyDollar() {
        return currencyDollar;
    }

    public void setCurrencyDollar(String currencyDollar) {
        this.currencyDollar = currencyDollar;
    }

    public String getCurrencyMin() {
        return currencyMin;
    }

    public void setCurrencyMin(String currencyMin) {
        this.currencyMin = currencyMin;
    }

    public String getFilsContent() {
        return filsContent;
    }

    public void setFilsContent(String filsContent) {
        this.filsContent = filsContent;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * The method names spell Idfacebook with a lower-case f, unlike the field; callers must use
     * these exact names.
     */
    public String getUserIdfacebook() {
        return userIdFacebook;
    }

    public void setUserIdfacebook(String userIdFacebook) {
        this.userIdFacebook = userIdFacebook;
    }

    public String getUserMontantPoint() {
        return userMontantPoint;
    }

    public void setUserMontantPoint(String userMontantPoint) {
        this.userMontantPoint = userMontantPoint;
    }

    public String getPointToDiamond() {
        return pointToDiamond;
    }

    public void setPointToDiamond(String pointToDiamond) {
        this.pointToDiamond = pointToDiamond;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getUserCodeParrainageSpecial() {
        return userCodeParrainageSpecial;
    }

    public void setUserCodeParrainageSpecial(String userCodeParrainageSpecial) {
        this.userCodeParrainageSpecial = userCodeParrainageSpecial;
    }
}
