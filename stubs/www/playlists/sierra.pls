[playlist]
NumberOfEntries=1
File1=http://$HOST/stream/3600
Title1=Sierra Madre FM
Length1=-1
Version=2
