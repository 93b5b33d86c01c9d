/*
 * Downloads a catalogue of settings files over HTTP, shows the entries as a list, and loads a
 * chosen file into the application's settings. onSelect and loadItem both show the progress dialog
 * and start a background thread on this object, and the loadSettings flag tells run which job to
 * do. With the flag false, run fetches the list file, and parseList turns its "name;path" lines
 * into items. With the flag true, run fetches the chosen file, checks its version line, passes the
 * following lines to the apply-settings screen and then opens it. run removes the progress dialog
 * as its branch finishes.
 */
package unnamed;

import com.stealthms.StealthMS;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SettingsLoader extends ItemListView implements Runnable {

   private StealthMS stealthMS;
   private Vector entries;
   private Theme itemTheme;
   private HeaderItem progressDialog;
   private ListItem statusItem;

   private String baseUrl;
   /**
    * Appended to baseUrl to form the catalogue address.
    */
   public String listFile;
   /**
    * Full address of the chosen settings file, set by loadItem before the thread starts.
    */
   public String selectedUrl;
   public boolean loadSettings;
   private LoadResult loadResult;
   public String fileContent;

   public SettingsLoader(WindowCanvas host,
         Theme windowTheme, Theme itemTheme, ActionListener listener,
         StealthMS stealthMS) {
      super(0, 0, host.clientWidth, host.clientHeight, true, windowTheme,
            listener);
      this.baseUrl = "http://files.example/files/StealthMS2/settings";
      this.listFile = "/list.txt";

      this.loadSettings = false;

      this.itemTheme = itemTheme;
      this.stealthMS = stealthMS;
      this.entries = new Vector();
      this.progressDialog = new HeaderItem(host, this.theme, itemTheme,
            listener, "Завантаження", "Зачекайте...");
   }

   /**
    * The index is a position in entries, which matches the order in which parseList added the list
    * items.
    */
   public final String getItemTitle(int index) {
      return getItemName((String) this.entries.elementAt(index));
   }

   /**
    * Blocks the calling thread while the HTTP GET runs, then returns the body, or an empty string
    * after showing an error. Any status other than 200 becomes an IOException, so it takes the
    * same error path as a network failure. Each byte read becomes one char, so the body is taken
    * as single-byte text with no charset decoding.
    */
   private String downloadText(String url) {
      String content = "";

      this.loadResult = new LoadResult();
      this.loadResult.url = url;
      try {
         HttpConnection connection = (HttpConnection) Connector.open(this.loadResult.url);
         connection.setRequestMethod("GET");
         int responseCode = connection.getResponseCode();
         if (responseCode != 200) {
            throw new IOException("Помилка завантаження списку");
         }
         InputStream inputStream = connection.openInputStream();
         StringBuffer buffer = new StringBuffer();
         try {
            while (true) {
               int character;
               // a failed read is retried once before giving up
               try {
                  if ((character = inputStream.read()) == -1) {
                     break;
                  }
               } catch (Exception e) {
                  if ((character = inputStream.read()) == -1) {
                     break;
                  }
               }
               buffer.append((char) character);
            }
         } catch (Exception e) {
            // a read that fails again leaves the file incomplete, so the load fails
            throw e;
         }
         String retStr = buffer.toString();
         System.out.println(retStr);

         inputStream.close();
         connection.close();

         this.loadResult.content = retStr;
         this.loadResult.success = true;
         this.loadResult.done = true;
      } catch (Exception e) {
         this.loadResult.success = false;
         this.loadResult.done = true;
         this.loadResult.error = e;
      }

      while (!this.loadResult.done) {
         Thread.yield();
      }

      if (this.loadResult.success) {
         content = this.loadResult.content;
      } else {
         StealthMS.ShowError(this.loadResult.error,
               "Завантаження файлу");
      }

      return content;
   }

   /**
    * Replaces entries with the valid lines of text and adds one list item for each. Reading stops
    * at the first blank line, or at the end of the text, where readLine returns an empty string. A
    * line is kept only with a non-empty name before the first ';' and a non-empty path after it;
    * e.g. "Net A;/a.txt" is kept, while ";/a.txt" and "Net A;" are dropped.
    */
   private void parseList(String text) {
      beginBusy();
      StringBuffer buffer = new StringBuffer(text);
      String line;
      while (true) {
         if (this.entries.size() <= 0)
            break;

         this.entries.removeElementAt(0);
      }
      while (!(line = readLine(buffer)).trim().equals("")) {
         if ((!getItemUrl(line).equals(""))
               && (!getItemName(line).equals(""))) {
            this.entries.addElement(line);
         }
      }
      int arrLast = this.entries.size();
      for (int i = 0; i < arrLast; i++) {
         String item = getItemName((String) this.entries.elementAt(i));
         this.statusItem = new ListItem(this.itemTheme, null, item, 0);
         addItem(this.statusItem);
      }
      endBusy();
   }

   /**
    * Consumes one line from the front of buffer and returns it without its line ending. Running
    * out of characters ends the loop through the exception from charAt, so a last unterminated
    * line is still returned and an exhausted buffer yields an empty string.
    */
   private static String readLine(StringBuffer buffer) {
      StringBuffer line = new StringBuffer();
      try {
         while (true) {
            char c = buffer.charAt(0);
            buffer.deleteCharAt(0);
            // a CR ends the line; the character after it is dropped as well
            if (c == '\r') {
               buffer.deleteCharAt(0);
               break;
            }
            line.append(c);
         }
      } catch (Exception ignored) {
      }
      return line.toString();
   }

   /**
    * A ';' at index 0 also counts as missing, so an entry needs at least one name character.
    */
   private static String getItemName(String entry) {
      int i = entry.indexOf(";");
      if (i > 0) {
         return entry.substring(0, i);
      }
      return "";
   }

   private static String getItemUrl(String entry) {
      int i = entry.indexOf(";");
      if (i > 0) {
         return entry.substring(i + 1, entry.length());
      }
      return "";
   }

   public final void onSelect() {
      Thread thread = new Thread(this);
      // opening the loader lists the files again, whatever was loaded before
      this.loadSettings = false;
      owner.addWindow(this.progressDialog);
      // The list is cleared before the thread starts, so old entries are not shown while the
      // download runs.
      clear();
      thread.start();
   }

   public final void loadItem(int index) {
      Thread thread;
      owner.addWindow(this.progressDialog);
      String file = getItemUrl((String) this.entries.elementAt(index));
      this.loadSettings = true;
      this.selectedUrl = (this.baseUrl + file);
      thread = new Thread(this);
      thread.start();
   }

   public final void run() {
      String url, text;
      if (this.loadSettings) {
         url = this.selectedUrl;
         text = downloadText(url);
         this.fileContent = text;
         // A blank result, whether from a failed download or an empty file, just closes the dialog
         // and loads nothing.
         if (text.trim().equals("")) {
            this.owner.removeWindow(this.progressDialog);
            return;
         } else {
            StringBuffer buffer = new StringBuffer(text);
            String version = readLine(buffer);
            // The first line is the version the file requires; the comparison is by string order,
            // so a file whose version sorts after lsVersion is refused.
            if (StealthMS.lsVersion.compareTo(version) < 0) {
               StealthMS
                     .ShowError(
                           null,
                           "У Вас занадто стара версія StealthMS\nОновлення можна звантажити на http://files.example");
               this.owner.removeWindow(this.progressDialog);
               return;
            } else {
               // The remaining values must come in exactly this order, one per line. A translit
               // flag is false only for the text "0", and a missing line reads as an empty string,
               // which makes such a flag true.
               String name = readLine(buffer);
               String prefixes = readLine(buffer);
               String methodName1 = readLine(buffer);
               String methodName2 = readLine(buffer);
               String methodName3 = readLine(buffer);
               String smtpGate = readLine(buffer);
               String smtpEncoding = readLine(buffer);
               boolean smtpTranslit = !readLine(buffer).equals("0");
               String smtpLatCount = readLine(buffer);
               String smtpCyrCount = readLine(buffer);
               String wwwUrl = readLine(buffer);
               String wwwEncoding = readLine(buffer);
               String wwwMethod = readLine(buffer);
               String wwwPost = readLine(buffer);
               boolean wwwTranslit = !readLine(buffer).equals("0");
               String wwwLatCount = readLine(buffer);
               String wwwCyrCount = readLine(buffer);
               boolean e2sTranslit = !readLine(buffer).equals("0");
               String e2sLatCount = readLine(buffer);
               String e2sCyrCount = readLine(buffer);
               try {
                  this.stealthMS.getApplyLoadedSettings().loadSettings(name,
                        prefixes, methodName1, methodName2, methodName3,
                        smtpGate, smtpEncoding, smtpTranslit, smtpLatCount,
                        smtpCyrCount, wwwUrl, wwwEncoding, wwwMethod,
                        wwwPost, wwwTranslit, wwwLatCount, wwwCyrCount,
                        e2sTranslit, e2sLatCount, e2sCyrCount);
               } catch (Exception exception) {
                  StealthMS
                        .ShowError(exception,
                              "Показ вікна збереження налаштувань");
               }
               this.owner.removeWindow(this.progressDialog);
            }
         }

         try {
            // The apply screen is opened even when passing the values threw, after that error has
            // been shown.
            owner.addWindow(this.stealthMS.getApplyLoadedSettings());
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         url = this.baseUrl + this.listFile;

         clear();
         text = downloadText(url);
         if (text == null) {
            text = "";
         }
         // An empty download shows a single error row in place of the list.
         if (text.length() > 0) {
            parseList(text);
         } else {
            this.statusItem = new ListItem(this.itemTheme, null,
                  "Помилка звантаження", 1);
            addItem(this.statusItem);
         }
         this.owner.removeWindow(this.progressDialog);
      }
   }
}
