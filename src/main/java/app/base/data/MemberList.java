/*
 * Declares a class built from a list of member ids, with no fields or methods.
 */
package app.base.data;

import java.util.List;

public class MemberList {

    public MemberList(List<Long> idList) {
    }



}
