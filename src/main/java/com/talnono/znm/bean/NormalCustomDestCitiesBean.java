/*
 * Wraps a list of destination cities. Each city is both Parcelable and Serializable, so it can
 * travel inside an Android Parcel or as a serialized object. The parceled form is four values in a
 * fixed order, type, cityId, cityName and cityImage, which writeToParcel writes and
 * readNormalCustomDestCityBean reads back. CREATOR rebuilds cities through the Parcel constructor.
 */
package com.talnono.znm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class NormalCustomDestCitiesBean extends BaseDataBean {
    public ArrayList<NormalCustomDestCityBean> destCities;

    public static class NormalCustomDestCityBean extends Object implements Parcelable,Serializable {
        public int type;
        public String cityId;
        public String cityName;
        public String cityImage;

        public NormalCustomDestCityBean(){

        }

        /**
         * Used by CREATOR, this delegates to the reader so the read order is kept in one place.
         */
        public NormalCustomDestCityBean(Parcel parcel){
            readNormalCustomDestCityBean(parcel);
        }

        public NormalCustomDestCityBean(String cityId, String cityName){
            this.cityId = cityId;
            this.cityName = cityName;
        }

        public NormalCustomDestCityBean(int type, String cityId, String cityName){
            this.type = type;
            this.cityId = cityId;
            this.cityName = cityName;
        }

        public NormalCustomDestCityBean(int type, String cityId,String cityName,String cityImage){
            this.type = type;
            this.cityId = cityId;
            this.cityName = cityName;
            this.cityImage = cityImage;
        }

        /**
         * Must read in the same order that writeToParcel writes. Reordering or adding a field on
         * only one side shifts every later value, for example putting the name into cityId.
         */
        public void readNormalCustomDestCityBean(Parcel parcel){
            type = parcel.readInt();
            cityId = parcel.readString();
            cityName = parcel.readString();
            cityImage = parcel.readString();
        }

        @Override
        public String toString() {
            return "NormalCustomDestCityBean{" +
                    "type=" + type +
                    ", cityId='" + cityId + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", cityImage='" + cityImage + '\'' +
                    '}';
        }

        /**
         * Returns 0 because the parceled form holds only an int and strings, with no file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(type);
            out.writeString(cityId);
            out.writeString(cityName);
            out.writeString(cityImage);
        }
        /**
         * Lets Parcel rebuild single cities and arrays of them, such as a list passed between
         * screens.
         */
        public static final Creator<NormalCustomDestCityBean> CREATOR = new Creator<NormalCustomDestCityBean>(){
            @Override
            public NormalCustomDestCityBean createFromParcel(Parcel source) {
                return new NormalCustomDestCityBean(source);
            }

            @Override
            public NormalCustomDestCityBean[] newArray(int size) {
                return new NormalCustomDestCityBean[size];
            }
        };
    }




}
