[playlist]
NumberOfEntries=2
File1=http://$HOST/stream/3600
Title1=Costa Dorada Radio
File2=http://$HOST/stream/1800
Title2=Costa Dorada Radio (backup)
Version=2
