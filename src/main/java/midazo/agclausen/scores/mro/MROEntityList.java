package midazo.agclausen.scores.mro;

import java.util.ArrayList;

// wrapper for enabling using complex types in java.lang.reflect 

public class MROEntityList implements MROEntity{

    public ArrayList<MROEntity> list = new ArrayList<MROEntity>();

    public void handleParsedSimpleType(String slot, String value){
    }
    public void handleParsedComplexType(String slot, MROEntity obj){
        list.add(obj);
    }

}
