package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * Server search hits, one per person and department (u user id, g guid, d department, c contact id, s state, n name, i icon, e email).
 */
public class SearchUserListResInfo implements Serializable {
    private List<SearchResult> list;

    public List<SearchResult> getList() {
        return list;
    }

    public void setList(List<SearchResult> list) {
        this.list = list;
    }

    public static class SearchResult implements Serializable, Comparable<SearchResult> {
        private String u;
        private String g;
        private String d;
        private String c;
        private int s;
        private String n;
        private String i;
        private String e;

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }

        public String getG() {
            return g;
        }

        public void setG(String g) {
            this.g = g;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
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

        public String getI() {
            return i;
        }

        public void setI(String i) {
            this.i = i;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }

        /**
         * By guid, so the rows of one person lie next to each other, then by contact id.
         */
        @Override
        public int compareTo(SearchResult o) {
            int r = String.valueOf(g).compareTo(String.valueOf(o.g));
            return r != 0 ? r : String.valueOf(c).compareTo(String.valueOf(o.c));
        }
    }
}
