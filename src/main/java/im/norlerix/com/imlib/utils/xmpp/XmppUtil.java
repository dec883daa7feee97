/*
 * Helpers over a Smack connection and roster. They build and send presence, convert between bare
 * user names and JIDs on the chat.example domain, read and edit roster groups and entries, send
 * chat messages, and write base64 message attachments to disk. Roster helpers copy results into
 * new lists and turn exceptions into a false return. createFile picks a target file from the
 * message type and ids, checks that it stays inside the chosen media folder, and only then decodes
 * the content there.
 */
package im.norlerix.com.imlib.utils.xmpp;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.bean.MessageBody;
import im.norlerix.com.imlib.utils.FileUtil;
import im.norlerix.com.imlib.utils.IMTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;

public class XmppUtil {
    private static String tag = "QQXMPP";

    /**
     * 设置状态
     *
     * @param context
     * @param connection
     * @param type
     * @param alias
     * @return
     */
    public static Presence setPresence(Context context, AbstractXMPPConnection connection, int type, String alias) {
        if (connection == null) {
            return null;
        }
        Presence presence = null;
        // Type codes: 0 is plain available, 1 chat, 3 dnd, 4 away and 5 unavailable. Code 2 and
        // any other value leave presence null, so nothing is sent and null is returned.
        switch (type) {
            case 0:
                presence = new Presence(Presence.Type.available);
                break;
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                break;
            case 2:
                break;
            case 3:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                break;
            case 4:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                break;
            case 5:
                presence = new Presence(Presence.Type.unavailable);
                break;
        }
        // The presence is sent only with a non-empty alias as its status. With an empty alias it
        // is built and returned but never sent. A lost connection is only printed, not thrown.
        if (presence != null && !StringUtils.isEmpty(alias)) {
            presence.setStatus(alias);
            try {
                connection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        return presence;
    }

    /**
     * 用户名转换为jid
     *
     * @param userName
     * @return
     */
    public static String userName2jid(String userName) {
        if (StringUtils.isEmpty(userName)) {
            return null;
        }
        return userName + "@chat.example";
    }

    /**
     * jid转换为用户名
     *
     * @param jid
     * @return
     */
    public static String jid2userName(String jid) {
        if (StringUtils.isEmpty(jid)) {
            return null;
        }
        return jid.split("@")[0];
    }

    /**
     * 获取某个用户下的所有分组
     *
     * @param roster
     * @return
     */
    public static List<RosterGroup> getGroups(Roster roster) {
        // Copies the roster's groups into a new list, so callers can change the list without
        // touching the roster's own collection.
        List<RosterGroup> list = new ArrayList<>();
        for (RosterGroup rosterGroup : roster.getGroups()) {
            list.add(rosterGroup);
        }
        return list;
    }

    /**
     * 获取某个分组下的所有好友
     *
     * @param roster
     * @param groupName
     * @return
     */
    public static List<RosterEntry> getEntriesByGroup(Roster roster, String groupName) {
        List<RosterEntry> list = new ArrayList<>();
        // A group that is not in the roster has no entries.
        RosterGroup rosterGroup = roster.getGroup(groupName);
        if (rosterGroup == null) {
            return list;
        }
        for (RosterEntry rosterEntry : rosterGroup.getEntries()) {
            list.add(rosterEntry);
        }
        return list;
    }

    /**
     * 获取所有好友
     *
     * @param roster
     * @return
     */
    public static List<RosterEntry> getAllEntries(Roster roster) {
        List<RosterEntry> list = new ArrayList<>();
        for (RosterEntry rosterEntry : roster.getEntries()) {
            // Each entry is logged at error level with its JID, name and subscription type before
            // it is added.
            Log.e("jj", "好友：" + rosterEntry.getUser() + "," + rosterEntry.getName() + "," + rosterEntry.getType().name());
            list.add(rosterEntry);
        }
        return list;
    }

    /**
     * 添加分组
     *
     * @param roster
     * @param groupName
     * @return
     */
    public static boolean addGroup(Roster roster, String groupName) {
        // Any exception from createGroup is logged and reported as false.
        try {
            roster.createGroup(groupName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jj", "创建分组异常：" + e.getMessage());
            return false;
        }
    }

    /**
     * 添加好友 无分组
     *
     * @param roster
     * @param userName
     * @param name
     * @return
     */
    public static boolean addUser(Roster roster, String userName, String name) {
        try {
            // A null group array creates the entry without any roster group.
            roster.createEntry(userName, name, null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加好友 有分组
     *
     * @param roster
     * @param userName
     * @param name
     * @param groupName
     * @return
     */
    public static boolean addUsers(Roster roster, String userName, String name, String groupName) {
        try {
            roster.createEntry(userName, name, new String[]{groupName});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jj", "添加好友异常：" + e.getMessage());
            return false;
        }
    }

    /**
     * 删除好友
     *
     * @param roster
     * @param userName
     * @return
     */
    public static boolean removeUser(Roster roster, String userName) {
        try {
            // Any failure in lookup or removal is caught as Exception, printed, and returns false.
            RosterEntry entry = roster.getEntry(userName);//获取此用户的rosterEntry
            roster.getEntries();
            roster.removeEntry(entry);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除分组
     *
     * @param groupName
     * @return
     */
    public static boolean removeGroup(Roster roster, String groupName) {
        return false;
    }

    public static boolean sendMessage(AbstractXMPPConnection connection, Message message) throws SmackException.NotConnectedException {
        // The message is sent only on a connected and authenticated connection. Otherwise false is
        // returned without an exception, but a NotConnectedException from sendStanza itself still
        // reaches the caller.
        if (connection.isConnected() && connection.isAuthenticated()) {
            connection.setFromMode(XMPPConnection.FromMode.UNCHANGED);
            connection.sendStanza(message);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 修改在线状态
     *
     * @param type
     * @return
     */
    public static Presence getOnlineStatus(int type) {
        Presence presence=null;
        // Builds a presence but does not send it: 0 is available, 1 chat, 3 dnd, 4 away, 2 and 5
        // both unavailable, and other values give null. Unlike setPresence, code 2 maps to
        // unavailable here.
        switch (type) {
            case 0:
                presence = new Presence(Presence.Type.available);
                break;
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                break;
            case 2:
                presence = new Presence(Presence.Type.unavailable);
                break;
            case 3:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                break;
            case 4:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                break;
            case 5:
                presence = new Presence(Presence.Type.unavailable);
                break;
        }
        return presence;
    }

    /**
     * 将文件编码为Base64字符串，失败时返回空串
     *
     * @param fileName
     * @return
     */
    public static String getBase64FromFile(String fileName) {
        // An empty string is returned when encoding throws, so callers cannot tell a failure from
        // an empty result.
        String result = "";
        try {
            result = FileUtil.encodeBase64File(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }





    public static String createFile(MessageBody messageBody) {
        String content = messageBody.getBase64code();
        String oldName = messageBody.getFileId();
        String filePath = "";
        String folder = null;
        // Message types 2 and 5 are written as .jpg under the public image folder, and type 3 as
        // .amr under the public voice folder. For other types folder stays null.
        if (messageBody.getMsgType() == 2) {
            String newName = "";
            if (StringUtils.isEmpty(oldName)) {
                // With no fileId, the message id names the picture, e.g. msgId m1 gives m1.jpg.
                newName = messageBody.getMsgId() + ".jpg";
            } else {
                // If fileId is a URL, the thumbnail is named by the message id: the picture's own
                // name is left for the original, which ImgPageAct fetches from the URL.
                if (oldName.startsWith("http")) {//是一个网址，不是图片名字
                    newName = messageBody.getMsgId() + ".jpg";
                } else {
                    // Otherwise the fileId itself becomes the name, e.g. abc gives abc.jpg.
                    newName = oldName + ".jpg";
                }

            }
            folder = IMTools.getPublicImgPath();
            filePath = folder + newName;
        } else if (messageBody.getMsgType() == 3) {
            String newName = messageBody.getMsgId() + ".amr";
            folder = IMTools.getPublicVoicePath();
            filePath = folder + newName;
        } else if (messageBody.getMsgType() == 5) {
            String newName = messageBody.getMsgId() + ".jpg";
            folder = IMTools.getPublicImgPath();
            filePath = folder + newName;
        }

        // A fileId with path parts can point outside the folder, e.g. ../x gives folder/../x.jpg.
        // A target outside the folder returns an empty string before anything is written.
        if (folder != null && !isInsideFolder(folder, filePath)) {
            return "";
        }

        try {
            // Decoding failures are printed and reported as an empty string instead of a path.
            FileUtil.decoderBase64File(content, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return filePath;

    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Canonical paths resolve .. and symbolic links, so the comparison is made on the real
            // locations.
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as /x/img2/a.jpg from matching a base
            // of /x/img.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be resolved, the target counts as outside.
            return false;
        }
    }
}
