package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * One contact record (a person in one department) in the compact form of the user list: c contact id, d department id, u user id ("0"/empty = not activated), s state, n name, e email, p pinned, pt pin time, i icon, b bound mobile, a country code, v mobile visible, m phone, g guid, pos position, pbx* PBX account.
 */
public class ContactResInfo implements Serializable {
    private String c;
    private String d;
    private String u;
    private int s;
    private String n;
    private String e;
    private int p;
    private String pt;
    private String i;
    private String b;
    private String a;
    private int v;
    private String m;
    private String g;
    private String pos;
    private String pbxU;
    private String pbxPhone;
    private String pbxExtPhone;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPbxU() {
        return pbxU;
    }

    public void setPbxU(String pbxU) {
        this.pbxU = pbxU;
    }

    public String getPbxPhone() {
        return pbxPhone;
    }

    public void setPbxPhone(String pbxPhone) {
        this.pbxPhone = pbxPhone;
    }

    public String getPbxExtPhone() {
        return pbxExtPhone;
    }

    public void setPbxExtPhone(String pbxExtPhone) {
        this.pbxExtPhone = pbxExtPhone;
    }
}
