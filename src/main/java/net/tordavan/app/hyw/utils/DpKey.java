package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;

public class DpKey {
    private static final SecureRandom RANDOM = new SecureRandom();
    private Context context;
    private String key;
    private int i = 0;
    private String public_key = random16().toUpperCase();
    public String private_key = System.getProperty("dpkey.private_key", "YOUR_PRIVATE_KEY");
    private String mask;
    private String g1;
    private String g2;
    private String mi_key;
    private String[] s_mask;
    private String[] s_result;


    public DpKey(String key){
        Log.i("TAG","public_key=========="+public_key);
        this.key=key  ;
        mask = private_key+public_key.substring(2);
        g1 = public_key.substring(0,2);
        g2 = public_key.substring(2,4);
        s_mask = new String[mask.length()/2];
        s_result = new String[key.length()];
        Log.i("TAG","s_mask.length==============="+s_mask.length);
        Log.i("TAG","s_result.length==============="+s_result.length);

    }
    public String getKey(){
        return key;
    }
    public String getPrivate_key() {
        return private_key;
    }
    public String getPublic_key(){
        return  public_key;
    }
    public String getMask(){
        return mask;
    }
    public String getMi_key(){
        direction();
        Log.i("TAG","密文========="+getResult().toUpperCase());
        return getResult().toUpperCase();
    }
    //获取ASCLL码   固定位12
    public  String[] InttoASCLL(){
        String ASCLL_code[] = new String[12];
        int m = 0 ;
        byte[] byte_key = key.getBytes();
        for (byte b:byte_key) {
            if(b==49){
                ASCLL_code[m] = "31";
            }
            if(b==50){
                ASCLL_code[m] = "32";
            }
            if(b==51){
                ASCLL_code[m] = "33";
            }
            if(b==52){
                ASCLL_code[m] = "34";
            }
            if(b==53){
                ASCLL_code[m] = "35";
            }
            if(b==54){
                ASCLL_code[m] ="36";
            }
            if(b==55){
                ASCLL_code[m] ="37";
            }
            if(b==56){
                ASCLL_code[m] = "38";
            }
            if(b==57){
                ASCLL_code[m] = "39";
            }
            if(b==48){
                ASCLL_code[m] = "30";
            }
            m++;
        }
        return ASCLL_code;
    }
    //随机取0-f的大小写字母作为获取mask的公钥
    public String get16(){
        int num = RANDOM.nextInt(16);
        return SystemChange.InttoHex(num);
    }
    public String random16(){
        String a = get16()+get16()+get16()+get16();
        return a;
    }
    //将mask2个2个分配到mixkey的数组中
    public String[] getMixkey(){
        int b = 0;
        int v = b+2;
        for (int i=0;i<s_mask.length;i++){
            String c = mask.substring(b ,v);
            b+=2;
            v+=2;
            s_mask[i]= c;
        }
        return s_mask;
    }
//获取16进制拼接出你想要的密文
    public String getResult(){
        String result = "";
        for (int i = 0; i < key.length(); i++) {
            result +=s_result[i];
        }
        return public_key + result;
    }
    //异或逻辑
    public String yihuo(String mask ,String ASCLL){
        int mask_int= SystemChange.HextoInt(mask);
        int ASCII_int = SystemChange.HextoInt(ASCLL);
        int result = mask_int^ASCII_int;
        String a = SystemChange.InttoHex(result);
        return a;
    }
    //取方向左右位移
    public void direction(){
        if(SystemChange.HextoInt(g1)-SystemChange.HextoInt(g2)>=0){
            System.out.println("从左到右");

            int i = (SystemChange.HextoInt(g1)>>4) /2;
            Log.i("TAG","i========="+i);
            for (int g =0;g<key.length();g++){
                String result = null;
                if(i<8){
                    result = yihuo(getMixkey()[i],InttoASCLL()[g]);
                }
                if(i>=8){
                    i=0;
                    result = yihuo(getMixkey()[i],InttoASCLL()[g]);
                }
                i++;
                if(result.length()<2){
                    result = "0"+result;
                }
                s_result[g] = result;
            }

        }else{
            System.out.println("从右到左");
            int i = (SystemChange.HextoInt(g1)&SystemChange.HextoInt("0F")) /2+1;
            Log.i("TAG","i========="+i);
            for (int g =0;g<key.length();g++){
                String result = null;
                if(i>0){
                    result = yihuo(getMixkey()[i-1],InttoASCLL()[g]);
                }
                if(i<=0){
                    i=8;
                    result = yihuo(getMixkey()[7],InttoASCLL()[g]);
                }
                i--;
                if(result.length()<2){
                    result = "0"+result;
                }
                s_result[g] = result;
            }
        }
}}
