// Stand-in for the CometChat chat SDK's group event (com.cometchat.chat.models.Action), which is not
// served. The group listeners receive one with each event; the code reads nothing from it.
package com.cometchat.chat.models;

public class Action {
}
