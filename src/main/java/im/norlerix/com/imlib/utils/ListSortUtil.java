/*
 * Sorts lists of users, chat groups and chat sessions in place with Collections.sort. User and
 * group names are ordered by a Chinese-locale Collator, and sessions by time with the newest
 * first. Each method returns without sorting when the list is null or holds one element.
 */
package im.norlerix.com.imlib.utils;

import im.norlerix.com.imlib.db.bean.ChatGroup;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.db.bean.User;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListSortUtil {

    public static void sortByUserName(List<User> list){
        if(list == null || list.size() == 1){
            return;
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                // A null name sorts first. Any other exception while comparing two users makes that
                // pair count as equal.
                try {
                    String pinyin1 = o1.getName();
                    String pinyin2 = o2.getName();
                    if (pinyin1 == null || pinyin2 == null) {
                        // For a null first name and the name "a" this returns -1; for the reverse
                        // it returns 1; for two nulls it returns 0.
                        return pinyin1 == null ? (pinyin2 == null ? 0 : -1) : 1;
                    }
                    // The Collator applies Chinese-locale ordering rules rather than raw char
                    // order, and a new instance is fetched for every comparison.
                    return Collator.getInstance(Locale.CHINESE)
                            .compare(pinyin1, pinyin2);
                } catch (Exception e) {
                }
                return 0;
            }
        });
    }

    public static void sortByGroupName(List<ChatGroup> list){
        if(list == null || list.size() == 1){
            return;
        }
        Collections.sort(list, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup o1, ChatGroup o2) {
                String pinyin1 = o1.getGroupName();
                String pinyin2 = o2.getGroupName();
                // Unlike user names, group names get no null check or catch here, so any exception
                // from the collator leaves sortByGroupName.
                return Collator.getInstance(Locale.CHINESE)
                        .compare(pinyin1, pinyin2);
            }
        });
    }

    public static void sortBySessionTime(List<ChatSession> list){
        if(list == null || list.size() == 1){
            return;
        }
        Collections.sort(list, new Comparator<ChatSession>() {
            @Override
            public int compare(ChatSession o1, ChatSession o2) {
                Long pinyin1 = o1.getTime();
                Long pinyin2 = o2.getTime();
                // The arguments are swapped so that a larger time sorts earlier: times 5 and 9
                // give 9, then 5. A null time throws NullPointerException when it is unboxed.
                return new Long(pinyin2).compareTo(new Long(pinyin1));
            }
        });
    }

}
