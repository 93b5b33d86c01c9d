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
   public String listFile;
   public String selectedUrl;
   public boolean loadSettings;
   private LoadResult loadResult;
   public String fileContent;

   public SettingsLoader(WindowCanvas paramWindowCanvas,
         Theme paramTheme1, Theme paramTheme2, ActionListener paramActionListener,
         StealthMS paramStealthMS) {
      super(0, 0, paramWindowCanvas.clientWidth, paramWindowCanvas.clientHeight, true, paramTheme1,
            paramActionListener);
      this.baseUrl = "http://files.example/files/StealthMS2/settings";
      this.listFile = "/list.txt";

      this.loadSettings = false;

      this.itemTheme = paramTheme2;
      this.stealthMS = paramStealthMS;
      this.entries = new Vector();
      this.progressDialog = new HeaderItem(paramWindowCanvas, this.theme, paramTheme2,
            paramActionListener, "Завантаження", "Зачекайте...");
   }

   public final String getItemTitle(int paramInt) {
      return getItemName((String) this.entries.elementAt(paramInt));
   }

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

   private static String readLine(StringBuffer paramStringBuffer) {
      StringBuffer localStringBuffer = new StringBuffer();
      int i = 0;
      try {
         while (true) {
            char c = paramStringBuffer.charAt(0);
            paramStringBuffer.deleteCharAt(0);
            // a CR ends the line; the character after it is dropped as well
            if ((int) (c) == 13) {
               paramStringBuffer.deleteCharAt(0);
               break;
            }
            localStringBuffer.append(c);
         }
      } catch (Exception localException) {
      }
      return localStringBuffer.toString();
   }

   private static String getItemName(String paramString) {
      int i = paramString.indexOf(";");
      if (i > 0) {
         return paramString.substring(0, i);
      }
      return "";
   }

   private static String getItemUrl(String paramString) {
      int i = paramString.indexOf(";");
      if (i > 0) {
         return paramString.substring(i + 1, paramString.length());
      }
      return "";
   }

   public final void onSelect() {
      Thread localThread = new Thread(this);
      // opening the loader lists the files again, whatever was loaded before
      this.loadSettings = false;
      owner.addWindow(this.progressDialog);
      clear();
      localThread.start();
   }

   public final void loadItem(int paramInt) {
      Thread localThread;
      owner.addWindow(this.progressDialog);
      String str = getItemUrl((String) this.entries.elementAt(paramInt));
      this.loadSettings = true;
      this.selectedUrl = (this.baseUrl + str);
      localThread = new Thread(this);
      localThread.start();
   }

   public final void run() {
      String url, text;
      if (this.loadSettings) {
         url = this.selectedUrl;
         text = downloadText(url);
         this.fileContent = text;
         text = this.fileContent;
         if (text.trim().equals("")) {
            this.owner.removeWindow(this.progressDialog);
            return;
         } else {
            StringBuffer buffer = new StringBuffer(text);
            String version = readLine(buffer);
            if (StealthMS.lsVersion.compareTo(version) < 0) {
               StealthMS
                     .ShowError(
                           null,
                           "У Вас занадто стара версія StealthMS\nОновлення можна звантажити на http://files.example");
               this.owner.removeWindow(this.progressDialog);
               return;
            } else {
               String sendString1 = readLine(buffer);
               String sendString2 = readLine(buffer);
               String sendString3 = readLine(buffer);
               String sendString4 = readLine(buffer);
               String sendString5 = readLine(buffer);
               String sendString6 = readLine(buffer);
               String sendString7 = readLine(buffer);
               boolean sendBool1 = !readLine(buffer).equals("0");
               String sendString8 = readLine(buffer);
               String sendString9 = readLine(buffer);
               String sendString10 = readLine(buffer);
               String sendString11 = readLine(buffer);
               String sendString12 = readLine(buffer);
               String sendString13 = readLine(buffer);
               boolean sendBool2 = !readLine(buffer).equals("0");
               String sendString14 = readLine(buffer);
               String sendString15 = readLine(buffer);
               boolean sendBool3 = !readLine(buffer).equals("0");
               String sendString16 = readLine(buffer);
               String sendString17 = readLine(buffer);
               try {
                  this.stealthMS.getApplyLoadedSettings().loadSettings(sendString1,
                        sendString2, sendString3, sendString4, sendString5,
                        sendString6, sendString7, sendBool1, sendString8,
                        sendString9, sendString10, sendString11, sendString12,
                        sendString13, sendBool2, sendString14, sendString15,
                        sendBool3, sendString16, sendString17);
               } catch (Exception exception) {
                  StealthMS
                        .ShowError(exception,
                              "Показ вікна збереження налаштувань");
               }
               this.owner.removeWindow(this.progressDialog);
            }
         }

         try {
            owner.addWindow(this.stealthMS.getApplyLoadedSettings());
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         String getString = this.listFile;
         url = this.baseUrl + getString;

         clear();
         text = downloadText(url);
         if (text == null) {
            text = "";
         }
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
