/*
 * PJSUA2 buddy that prints its URI and presence status text to standard output on each presence
 * change, and prints a stack trace instead if the info lookup fails.
 */
package im.yixin.b.qiye.sip;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;

public class MyBuddy extends Buddy {

    private  BuddyConfig buddyConfig ;

    public MyBuddy(BuddyConfig buddyConfig){
        this.buddyConfig = buddyConfig ;
    }

    @Override
    public void onBuddyState(){
        try {
            BuddyInfo beInfo = this.getInfo();
            System.out.println(beInfo.getUri() +"  " + beInfo.getPresStatus().getStatusText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
