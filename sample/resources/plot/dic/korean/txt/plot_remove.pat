PAT{|%현대|%백화점} TYPE{R} ID{1} CAT{$BRAND}
