/*
 * Carries one entry of seventeen int, String and list fields and can travel inside a Parcel.
 * writeToParcel flattens the fields in a fixed wire sequence, and CREATOR.createFromParcel builds
 * a fresh instance by reading them back in the identical sequence; the order in which the fields
 * are declared plays no part. Getters and setters are plain field access, so other code can fill
 * an instance with setters before it is parcelled.
 */
package com.melsanor.yixin.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("ParcelCreator")
public class WenzenModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is status, askid, price, sys_price, content, user, to_specified_doctor,
        // modifytime, url, result_pic, pation_head, user_ex_data, patient_dmtype,
        // patient_syndrome, age, patient_uid, sex; createFromParcel must read in exactly this
        // order, because a Parcel stores no field names and one swapped pair would shift every
        // later value into the wrong field.
        dest.writeInt(status);
        dest.writeString(askid);
        dest.writeInt(price);
        // sys_price is written straight after price rather than where it is declared, and the
        // reader takes it from this same position.
        dest.writeInt(sys_price);
        dest.writeString(content);
        dest.writeString(user);
        dest.writeInt(to_specified_doctor);
        dest.writeString(modifytime);
        dest.writeString(url);
        dest.writeString(result_pic);
        dest.writeString(pation_head);
        // writeList tags each element with its type, so Integer and String elements come back as
        // the same types; a null list is written as a marker and reads back as null.
        dest.writeList(user_ex_data);
        dest.writeInt(patient_dmtype);
        dest.writeList(patient_syndrome);
        // age goes before patient_uid on the wire, the reverse of their declaration order, and the
        // reader matches this.
        dest.writeInt(age);
        dest.writeInt(patient_uid);
        dest.writeInt(sex);
    }

    /**
     * These fields are package-private, which lets the CREATOR below assign them directly instead
     * of going through setters.
     */
    int status;
    String askid;
    int price;
    String content;
    String user;
    int to_specified_doctor;
    String modifytime;
    List<Integer> user_ex_data;
    int sys_price;
    String url;
    String result_pic;
    String pation_head;
    int patient_dmtype;
    List<String> patient_syndrome;
    int patient_uid;
    int age;
    int sex;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAskid() {
        return askid;
    }

    public void setAskid(String askid) {
        this.askid = askid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getTo_specified_doctor() {
        return to_specified_doctor;
    }

    public void setTo_specified_doctor(int to_specified_doctor) {
        this.to_specified_doctor = to_specified_doctor;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public List<Integer> getUser_ex_data() {
        return user_ex_data;
    }

    public void setUser_ex_data(List<Integer> user_ex_data) {
        this.user_ex_data = user_ex_data;
    }

    public int getSys_price() {
        return sys_price;
    }

    public void setSys_price(int sys_price) {
        this.sys_price = sys_price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult_pic() {
        return result_pic;
    }

    public void setResult_pic(String result_pic) {
        this.result_pic = result_pic;
    }

    public String getPation_head() {
        return pation_head;
    }

    public void setPation_head(String pation_head) {
        this.pation_head = pation_head;
    }

    public int getPatient_dmtype() {
        return patient_dmtype;
    }

    public void setPatient_dmtype(int patient_dmtype) {
        this.patient_dmtype = patient_dmtype;
    }

    public List<String> getPatient_syndrome() {
        return patient_syndrome;
    }

    public void setPatient_syndrome(List<String> patient_syndrome) {
        this.patient_syndrome = patient_syndrome;
    }

    public int getPatient_uid() {
        return patient_uid;
    }

    public void setPatient_uid(int patient_uid) {
        this.patient_uid = patient_uid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a WenzenModel,
     * so it must keep that name and stay static.
     */
    public static final Creator<WenzenModel> CREATOR = new Creator<WenzenModel>() {
        @Override
        public WenzenModel createFromParcel(Parcel source) {
            // Starts from the implicit no-argument constructor, so every field holds its default
            // until it is read below.
            WenzenModel mBook = new WenzenModel();
            mBook.status = source.readInt();
            mBook.askid = source.readString();
            mBook.price = source.readInt();
            mBook.sys_price = source.readInt();
            mBook.content = source.readString();
            mBook.user = source.readString();
            mBook.to_specified_doctor = source.readInt();
            mBook.modifytime = source.readString();
            mBook.url = source.readString();
            mBook.result_pic = source.readString();
            mBook.pation_head = source.readString();
            // readArrayList returns an ArrayList that is assigned unchecked to the typed field;
            // Integer and String elements are decoded by Parcel itself, so the class loader passed
            // here only matters for other element types.
            mBook.user_ex_data = source.readArrayList(List.class.getClassLoader());
            mBook.patient_dmtype = source.readInt();
            // Read at the same wire slot where writeList stored patient_syndrome, between
            // patient_dmtype and age.
            mBook.patient_syndrome = source.readArrayList(List.class.getClassLoader());
            mBook.age = source.readInt();
            mBook.patient_uid = source.readInt();
            mBook.sex = source.readInt();
            return mBook;
        }

        @Override
        public WenzenModel[] newArray(int size) {
            return new WenzenModel[size];
        }
    };

}
