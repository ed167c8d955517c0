package midazo.agclausen.scores.mro;

// marker interface implemented by all parsed MRO entities

public interface MROEntity{
}
