package example;

import com.dorroren.gweasysoap.EasyCursor2;
import com.dorroren.gweasysoap.EasyMailbox;
import com.dorroren.gweasysoap.FolderInfo;
import com.dorroren.gweasysoap.GWMail;
import com.dorroren.gweasysoap.GWSoapClient;
import com.dorroren.gweasysoap.GWSoapConnection;

import java.util.TreeSet;

/**
 * Connects to a POA as a user, prints the name path of each folder and the subject and sender of
 * each mail in the Mailbox, and logs out. Arguments: host port user password [true for https].
 */
public class ListMailbox
   {
   public static void main(String[] args) throws Exception
      {
      GWSoapClient client = new GWSoapConnection(args[0], args[1], null, args[2], args[3],
            args.length > 4 && Boolean.parseBoolean(args[4])).getGWSoapClient();
      try
         {
         EasyMailbox mailbox = client.getEasyMailbox();
         TreeSet<String> paths = new TreeSet<String>();
         for (FolderInfo folder : mailbox.getFolderHashMap().values())
            {
            paths.add(folder.getNamePath());
            }
         paths.forEach(System.out::println);
         EasyCursor2 mails = client.getEasyCursor2(mailbox.getMailBoxFolder().getId(), null, null);
         while (mails.hasMoreElements())
            {
            GWMail mail = mails.nextItem().getGWMail();
            System.out.println(mail.getSubject() + "  from " + mail.getFromDisplayNameAndEMailAddr());
            }
         }
      finally
         {
         client.logout();
         }
      }
   }
