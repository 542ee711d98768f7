package pelmelix.ipc;

import java.util.ArrayList;

public final class ItemListStruct extends JceStruct {
   static ArrayList<ItemRecord> sItemTemplates = new ArrayList();
   public ArrayList<ItemRecord> items = null;


   static {
      ItemRecord template = new ItemRecord();
      sItemTemplates.add(template);
   }

   public ItemListStruct() {}

   @Override
   public JceStruct newInit() {
      return new ItemListStruct();
   }

   @Override
   public void readFrom(JceInputStream input) {
      this.items = (ArrayList)input.read(sItemTemplates, 0, false);
   }

   @Override
   public void writeTo(JceOutputStream output) {
      if(this.items != null) {
         output.write(this.items, 0);
      }

   }
}
