/* Stand-in for the device SDK's people manager: keeps the person signed in to the device cloud. */
package com.lanvirel.api;

import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.people.People;

public class PeopleManager {

    public void savePeople(People people) throws MiotException {
        if (people == null || people.getUserId() == null) {
            throw new MiotException("people without a user id");
        }
        LearningDevice.get().signIn(people);
    }

    public void deletePeople() throws MiotException {
        LearningDevice.get().signOut();
    }

    public boolean isLogin() {
        return getPeople() != null;
    }

    public People getPeople() {
        return LearningDevice.get().getSignedIn();
    }
}
