/*
 * Holds one student's login record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes six strings, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable{

   public String loginId;
   public String studentId;
   public String studentName;
   public String className;
   public String sectionName;
   public String institutionName;

    public LoginModel()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering one side
     * without the other shifts every value into the wrong field.
     */
    protected LoginModel(Parcel in) {
        loginId = in.readString();
        studentId = in.readString();
        studentName = in.readString();
        className = in.readString();
        sectionName = in.readString();
        institutionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(className);
        dest.writeString(sectionName);
        dest.writeString(institutionName);
    }

    /**
     * Android finds this static CREATOR by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };
}
